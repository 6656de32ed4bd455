package com.welvilio.signl4.managers.jobs2

import android.content.Intent
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.o.m
import com.birbit.android.jobqueue.o
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.model.TeamMember
import com.welvilio.signl4.database.User
import com.welvilio.signl4.api.model.Invitation
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.l
import com.raizlabs.android.dbflow.config.c_2
import com.raizlabs.android.dbflow.structure.k.i_2
import javax.inject.Inject

class InviteUserJob(private var teamId: String, private val email: String, priority: Int)
    : JsonRequestJob(o(priority).a("InviteUserJob").i().j()) {

    @Inject lateinit var database: c_2

    override fun createRequest(future: m<l>): GsonRequest {

        // The request body carries only the email; the team is named in the URL.
        val body = Invitation(email)
        return object : GsonRequest(
                Request.Method.POST,
                requestManager.buildUrl("mobileapi/teams/%s/invite", teamId),
                gson.t(body),
                future,
                future
        ) {

            override fun getAuthToken(): String? {
                return authManager.accessToken
            }
        }
    }

    override fun onResponse(response: l?) {

        val contact = gson.g(response, User::class.java)

        // A null parse sends no broadcast at all, neither success nor failure.
        if (contact != null) {
            val teamMember = TeamMember()
            teamMember.teamId = teamId
            teamMember.userId = contact.uuid
            // The new membership row gets status 1 for this team and the user's uuid from the
            // response.
            teamMember.memberStatus = 1

            // User and membership are saved in one callback, user first.
            database.h(InviteCallback(contact, teamMember))
            sendBroadcast(true)
        }
    }

    override fun onError(error: VolleyError) {
        val errorResponse = error.g
        // Only 409 in errorResponse.a adds error code 100; a null errorResponse or any other value
        // sends a failure with no code.
        sendBroadcast(false, errorResponse != null && errorResponse.a == 409)
    }

    override fun injectComponent(managerComponent: ApplicationGraph) {
        super.injectComponent(managerComponent)
        managerComponent.injectEventHandler(this)
    }

    private fun sendBroadcast(success: Boolean, error: Boolean = false) {

        val intent = Intent("FILTER_PEER_INVITE_COMPLETE")
        intent.putExtra("EXTRA_BOOL_PEER_INVITE_SUCCESS", success)
        if (error) {
            intent.putExtra("EXTRA_INT_PEER_INVITE_ERROR_CODE", 100)
        }
        c.p.a.a.b(context).d(intent)
    }

    private class InviteCallback(private val user: User, private val member: TeamMember)
        : com.raizlabs.android.dbflow.structure.k.m.c_2 {

        /**
         * Saves the user before the membership row that names it.
         */
        override fun a(wrapper: i_2) {
            user.save(wrapper)
            member.save(wrapper)
        }
    }
}
