/*
 * Removes an invited email from a team on the server and, after success, mirrors that in the local
 * database. createRequest POSTs the serialized Invitation to the team's uninvite endpoint with the
 * current access token. onResponse then looks up the local User by email, deletes the matching
 * TeamMember row and possibly the User, and broadcasts success. Failure and cancellation both send
 * FILTER_PEER_UNINVITE_COMPLETE with false.
 */
package com.welvilio.signl4.managers.jobs2

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.api.model.Invitation
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.database.User
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import javax.inject.Inject

/**
 * Uninvites a user from a team in a background task
 */
class UninviteUserJob(private var teamId: String, private val email: String, priority: Int) :
    JsonRequestJob(
        Params(priority).addTags("UninviteUserJob").persist().requireNetwork()
    ) {

    @Inject
    lateinit var dbWrapper: DatabaseWrapper

    private fun broadcastResult(result: Boolean) {
        val localIntent = Intent("FILTER_PEER_UNINVITE_COMPLETE")
        localIntent.putExtra("EXTRA_BOOL_PEER_UNINVITE_SUCCESS", result)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(localIntent)
    }

    override fun onError(error: VolleyError) {
        broadcastResult(false)
    }

    override fun onResponse(response: JsonElement?) {
        val user: User? = SQLite.select().from(User::class.java)
            .where(UserAdapter.email.eq(email))
            .querySingle(dbWrapper)

        // When no local User has this email, nothing is deleted and the broadcast still reports
        // success, because the server call itself succeeded.
        user?.let { u ->
            SQLite.delete(TeamMember::class.java)
                .where(TeamMemberAdapter.teamIdColumn.eq(teamId))
                .and(TeamMemberAdapter.userIdColumn.eq(u.uuid))
                .execute(dbWrapper)

            // The User row itself is deleted only when no membership in another team remains;
            // the membership rows go first, matched on the uuid read above.
            val otherMembership: TeamMember? = SQLite.select().from(TeamMember::class.java)
                .where(TeamMemberAdapter.userIdColumn.eq(u.uuid))
                .querySingle(dbWrapper)
            // Example: a user in teams A and B who is uninvited from A loses only the A row; the
            // lookup finds the B row and the User stays. A user only in A has no row left, so the
            // User is deleted too.
            if (otherMembership == null) {
                u.delete(dbWrapper)
            }
        }

        broadcastResult(true)
    }

    /**
     * Cancellation is reported as failure before the base class handles it, so a receiver waiting
     * on the broadcast still gets an answer.
     */
    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        broadcastResult(false)

        super.onCancel(cancelReason, throwable)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectUninviteUserJob(this)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        val payload = Invitation(email)

        return object :
            GsonRequest(
                Request.Method.POST,
                requestManager.formatUrl("mobileapi/teams/%s/uninvite", teamId),
                gson.toJson(payload),
                future,
                future,
            ) {
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }
}
