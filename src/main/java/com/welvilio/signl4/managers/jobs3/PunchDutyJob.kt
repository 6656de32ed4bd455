/*
 * Punches a user in or out of duty for one team by POSTing to an endpoint chosen from punchType.
 * The server's reply is mirrored into the local TeamMember row for that user and team. onPrepare
 * logs an analytics event and plays a sound, and createRequest posts a TeamMembership body. Both
 * onResponse and onError finish through savePunchStatus, which clears the pending flag and
 * broadcasts FILTER_USER_PUNCH_UPDATE. A 409 error additionally raises a local alert and a
 * separate minimum-on-duty broadcast.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request.Method
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.R
import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.api.model.DutyStatus
import com.welvilio.signl4.api.model.TeamMembership
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.auth.PushManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.sound.NotificationSoundManager
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import java.util.Date
import javax.inject.Inject

class PunchDutyJob(
        private val userId: String,
        private val teamId: String,
        private val punchType: Int, priority: Int) : JsonRequestJob(
        Params(priority).addTags("UpdateUserDutyJob").persist().requireNetwork()) {

    /**
     * These injected fields are filled by inject(), which must run before any callback uses them.
     */
    @Inject
    internal lateinit var databaseWrapper: DatabaseWrapper
    @Inject
    internal lateinit var databaseDefinition: DatabaseDefinition
    @Inject
    internal lateinit var userManager: UserManager
    @Inject
    internal lateinit var pushManager: PushManager

    private val punchUrl: String
        get() {
            // Each DUTY_* constant picks its own endpoint. For example, punchType 0 selects
            // punch-out, and any unknown value falls back to punch-in.
            when (punchType) {
                DUTY_PUNCH_IN -> return "mobileapi/users/punch-in"
                DUTY_PUNCH_OUT -> return "mobileapi/users/punch-out"
                DUTY_PUNCH_IN_AS_MANAGER -> return "mobileapi/users/punch-in-as-manager"
                else -> return "mobileapi/users/punch-in"
            }
        }

    /**
     * Sets the pending flag on the given member and saves it inside one database transaction.
     */
    class PunchDutyCallback(private val member: TeamMember, private val pending: Boolean) : ITransaction {

        override fun execute(databaseWrapper: DatabaseWrapper) {
            member.isPending = pending
            member.save(databaseWrapper)
        }
    }

    /**
     * The alert's title doubles as its identifier. The same string goes into the broadcast extra,
     * so receivers can match the broadcast to the alert added to pushManager.
     */
    private fun showMinOnDutyError() {
        val alertRecord = AlertRecord()
        alertRecord.title = "NOTIFICATION_ID_MIN_ON_DUTY_ERROR"
        alertRecord.message = applicationContext.getString(R.string.notification_punchout_error_mindutycount)
        alertRecord.receivedAt = Date()
        alertRecord.priority = 1

        pushManager.addPush(alertRecord)

        val updateIntent = Intent("FILTER_USER_PUNCH_UPDATE_FAILED_MIN_ON_DUTY")
        updateIntent.putExtra("EXTRA_STRING_S4NOTIFICATION_ID", alertRecord.title)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(updateIntent)
    }

    private fun savePunchStatus(member: TeamMember, pending: Boolean) {
        // The row is written before the broadcast is sent. The broadcast carries the pending flag
        // and the member's user id.
        databaseDefinition.executeTransaction(PunchDutyCallback(member, pending))

        val intent = Intent("FILTER_USER_PUNCH_UPDATE")
        intent.putExtra("EXTRA_BOOL_USER_PUNCH_PENDING", pending)
        intent.putExtra("EXTRA_STRING_USER_PUNCH_UPDATE_ID", member.userId)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onError(error: VolleyError) {
        // The row is looked up by both userId and teamId, because a user has one membership row
        // per team.
        val member = SQLite.select()
                .from(TeamMember::class.java)
                .where(TeamMemberAdapter.userIdColumn.`is`(userId))
                .and(TeamMemberAdapter.teamIdColumn.`is`(teamId))
                .querySingle()
        // When no local row exists, nothing is saved and no alert is shown, even on a 409.
        if (member != null) {
            // 409 means the minimum on-duty count would be violated
            if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                showMinOnDutyError()
            }
            // The pending flag is cleared on every error, whatever the status code.
            savePunchStatus(member, false)
        }
    }

    override fun onResponse(response: JsonElement?) {
        // A null response parses to null. The duty fields then keep their stored values, while the
        // change time and pending flag are still updated.
        val ds = gson.fromJson(response, DutyStatus::class.java)
        var member: TeamMember? = SQLite.select()
                .from(TeamMember::class.java)
                .where(TeamMemberAdapter.userIdColumn.`is`(userId))
                .and(TeamMemberAdapter.teamIdColumn.`is`(teamId))
                .querySingle()
        // If no row exists yet, a new member is built for this user and team so that the server's
        // status can be stored.
        if (member == null) {
            member = TeamMember()
            member.userId = userId
            member.teamId = teamId
        }
        if (ds != null) {
            member.isOnDuty = ds.onDuty
            member.isOverdue = ds.overdue
            member.dutyMode = ds.dutyMode
            member.dutyAckedAlerts = ds.acked
            member.onDutyTime = ds.totalDuty
        }
        // The change time is stamped locally on every successful response, not taken from the
        // server.
        member.lastDutyChange = Date(System.currentTimeMillis())

        // The user is reloaded after a punch, in addition to updating this team row.
        userManager.reloadUser()

        savePunchStatus(member, false)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        // super.inject runs first, then the graph fills this class's own @Inject fields.
        super.inject(managerComponent)
        managerComponent.injectPunchDutyJob(this)
    }

    override fun onPrepare() {
        val param = Bundle()
        // An unknown punchType logs a null action, even though punchUrl still posts to punch-in.
        param.putString("action", when (punchType) {
            DUTY_PUNCH_IN -> "punch_in"
            DUTY_PUNCH_IN_AS_MANAGER -> "punch_in_as_manager"
            DUTY_PUNCH_OUT -> "punch_out"
            else -> null
        })
        Analytics.instance.logEventWithParams("user_duty_change", param)
        // Every type except punch-out plays the punch-in sound, including punch-in as manager.
        val soundFile = if (punchType == DUTY_PUNCH_OUT) "sound_03_punch_out" else "sound_02_punch_in"
        NotificationSoundManager.playAssetSound(applicationContext, soundFile)
    }

    override fun createRequest(startedResponse: RequestFuture<JsonElement>): GsonRequest {
        val userUrl = requestManager.formatUrl(punchUrl)

        // The body carries only the user and team ids. The direction of the punch is expressed by
        // the URL alone.
        val tm = TeamMembership(userId, teamId)
        val json = gson.toJson(tm)

        return object : GsonRequest(Method.POST, userUrl, json, startedResponse, startedResponse) {

            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    companion object {
        /**
         * These values are shared by punchType, punchUrl and onPrepare, and callers pass them in
         * when creating the job.
         */
        const val DUTY_PUNCH_OUT = 0
        const val DUTY_PUNCH_IN = 1
        const val DUTY_PUNCH_IN_AS_MANAGER = 2
    }
}
