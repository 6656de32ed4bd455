/*
 * Refreshes one user's duty state in one team from the server and writes it into the matching
 * local TeamMember row. onResponse parses a DutyStatus, loads the row by user and team, copies the
 * duty fields onto it, saves it, and then broadcasts that the user's punch update is no longer
 * pending. If the parse gives null or no local row exists, nothing is saved or broadcast. Errors
 * are only logged.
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
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.api.model.DutyStatus
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.sql.language.SQLite
import javax.inject.Inject

class FetchUserDutyJob(private val userId: String,
                       private val teamId: String,
                       priority: Int)
    : JsonRequestJob(Params(priority).setGroupId("FetchUserDutyJob")
        .setSingleId("FetchUserDutyJob_$userId")
        .requireNetwork()) {

    @Inject lateinit var dbWrapper: DatabaseWrapper

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {

        return object: GsonRequest(
                Request.Method.GET,
                requestManager.formatUrl("mobileapi/teams/%s/duty/%s", teamId, userId),
                future,
                future
        ) {

            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {
        val dutyInfo = gson.fromJson(response, DutyStatus::class.java)
        if (dutyInfo != null) {
            val teamMember = loadUserDuty()
            if (teamMember != null) {
                applyDuty(teamMember, dutyInfo)

                val intent = Intent("FILTER_USER_PUNCH_UPDATE")
                intent.putExtra("EXTRA_BOOL_USER_PUNCH_PENDING", false)
                intent.putExtra("EXTRA_STRING_USER_PUNCH_UPDATE_ID", userId)
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

            }
        }
    }

    override fun onError(error: VolleyError) {
        LogConfig.logger.warn("Could not get duty info for user '$userId' in team '$teamId'")
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchUserDutyJob(this)
    }

    private fun loadUserDuty(): TeamMember? {

        // querySingle returns null when no membership row matches both the user and the team.
        return SQLite.select().from(TeamMember::class.java)
                .where(TeamMemberAdapter.userIdColumn.eq(userId))
                .and(TeamMemberAdapter.teamIdColumn.eq(teamId))
                .querySingle(dbWrapper)
    }

    /**
     * All four duty fields are overwritten from the response before a single save writes them to
     * the row.
     */
    private fun applyDuty(teamMember: TeamMember, dutyInfo: DutyStatus) {

        teamMember.lastDutyChange = dutyInfo.lastChange
        teamMember.isOnDuty = dutyInfo.onDuty
        teamMember.isOverdue = dutyInfo.overdue
        teamMember.dutyMode = dutyInfo.dutyMode
        teamMember.save(dbWrapper)
    }
}
