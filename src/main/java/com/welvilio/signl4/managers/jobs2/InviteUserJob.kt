/*
 * Invites an email address to a team on the server and stores the returned user locally with a new
 * membership for that team. The request body is an Invitation built from the email. On success,
 * the returned user and a fresh TeamMember are saved together in one transaction, and a success
 * broadcast follows. On an HTTP 409 error, the failure broadcast also carries error code 100;
 * other errors send only the false flag. A null response body saves nothing and sends no broadcast
 * at all.
 */
package com.welvilio.signl4.managers.jobs2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.User
import com.welvilio.signl4.api.model.Invitation
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import javax.inject.Inject

class InviteUserJob(private var teamId: String, private val email: String, priority: Int)
    : JsonRequestJob(Params(priority).addTags("InviteUserJob").persist().requireNetwork()) {

    @Inject lateinit var database: DatabaseDefinition

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {

        val body = Invitation(email)
        return object : GsonRequest(
                Request.Method.POST,
                requestManager.formatUrl("mobileapi/teams/%s/invite", teamId),
                gson.toJson(body),
                future,
                future
        ) {

            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {

        val contact = gson.fromJson(response, User::class.java)

        if (contact != null) {
            val teamMember = TeamMember()
            teamMember.teamId = teamId
            teamMember.userId = contact.uuid
            // The membership links the team to the uuid from the server's response, not to
            // anything derived from the email.
            teamMember.memberStatus = 1

            database.executeTransaction(InviteCallback(contact, teamMember))
            sendBroadcast(true)
        }
    }

    override fun onError(error: VolleyError) {
        val errorResponse = error.networkResponse
        // A missing networkResponse, for example on a connection failure, counts as no 409, so
        // only the false success flag is sent.
        sendBroadcast(false, errorResponse != null && errorResponse.statusCode == 409)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectInviteUserJob(this)
    }

    private fun sendBroadcast(success: Boolean, error: Boolean = false) {

        val intent = Intent("FILTER_PEER_INVITE_COMPLETE")
        intent.putExtra("EXTRA_BOOL_PEER_INVITE_SUCCESS", success)
        if (error) {
            intent.putExtra("EXTRA_INT_PEER_INVITE_ERROR_CODE", 100)
        }
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    private class InviteCallback(private val user: User, private val member: TeamMember)
        : com.raizlabs.android.dbflow.structure.database.transaction.ITransaction {

        /**
         * The user is saved before the membership within the same transaction, so the membership
         * row always has its user written alongside it.
         */
        override fun execute(wrapper: DatabaseWrapper) {
            user.save(wrapper)
            member.save(wrapper)
        }
    }
}
