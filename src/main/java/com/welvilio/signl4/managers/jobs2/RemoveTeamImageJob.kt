/*
 * Deletes a team's image on the server and first clears the cached team row's updatedAt locally.
 * onPrepare looks up the Team by teamUid and, if it finds one, runs ClearImageCallback in a
 * database transaction. createRequest then issues an authenticated DELETE with no body. Both
 * outcomes broadcast FILTER_TEAM_IMAGE_CHANGED with a boolean success extra, the same action
 * UploadTeamImageJob sends. onError only broadcasts, so the cleared date stays in place after a
 * failed request.
 */
package com.welvilio.signl4.managers.jobs2

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.database.TeamAdapter
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import javax.inject.Inject

class RemoveTeamImageJob(private val teamId: String) :
    JsonRequestJob(Params(10).addTags("RemoveTeamImageJob").requireNetwork()) {

    @Inject
    lateinit var dbWrapper: DatabaseWrapper

    @Inject
    lateinit var database: DatabaseDefinition

    private fun broadcastResult(result: Boolean) {
        val localIntent = Intent("FILTER_TEAM_IMAGE_CHANGED")
        localIntent.putExtra("EXTRA_BOOL_IMAGE_SUCCESS", result)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(localIntent)
    }

    override fun onError(error: VolleyError) {
        broadcastResult(false)
    }

    override fun onResponse(response: JsonElement?) {
        broadcastResult(true)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectRemoveTeamImageJob(this)
    }

    override fun onPrepare() {
        // querySingle returns null when no row has this teamUid; the elvis return then skips the
        // transaction and leaves the database untouched.
        val team: Team = SQLite.select()
            .from(Team::class.java)
            .where(TeamAdapter.teamUid.eq(teamId))
            .querySingle(dbWrapper) ?: return

        // Set team's updated at date to null
        database.executeTransaction(ClearImageCallback(team))
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object :
            GsonRequest(
                Request.Method.DELETE,
                requestManager.formatUrl("mobileapi/teams/%s/image", teamId),
                future,
                future,
            ) {
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    private class ClearImageCallback(private val team: Team) :
        ITransaction {
        /**
         * This uses the wrapper supplied by executeTransaction, so the save joins that
         * transaction; the team instance is the one read in onPrepare.
         */
        override fun execute(wrapper: DatabaseWrapper) {
            // Set team's updated at date to null
            team.updatedAt = null

            team.save(wrapper)
        }
    }
}
