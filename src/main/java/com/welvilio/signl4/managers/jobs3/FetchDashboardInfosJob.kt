/*
 * Loads the user's dashboard summary with the access token and spreads its parts across the app.
 * It saves the user row, hands the subscription to featureManager, updates UserContext ids and
 * stores the team with its members. It also passes the next schedule window to dutyManager and
 * records the user's own duty state. Several stages send their own local broadcast so screens can
 * refresh separately. A failed request is only logged, and no broadcast is sent.
 */
package com.welvilio.signl4.managers.jobs3

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.database.User
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.api.model.DutyStatus
import com.welvilio.signl4.api.model.Summary
import com.welvilio.signl4.api.model.Team
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.auth.ReportManager
import com.welvilio.signl4.managers.auth.SyncManager
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import java.util.ArrayList
import javax.inject.Inject

/**
 * One shared constant as group and single id keeps a single dashboard fetch queued or running at a
 * time.
 */
class FetchDashboardInfosJob(private val userId: String, priority: Int) : JsonRequestJob(Params(priority).setGroupId(INSTANCE_ID).setSingleId(INSTANCE_ID).requireNetwork()) {

    @Inject
    lateinit var databaseWrapper: DatabaseWrapper
    @Inject
    lateinit var databaseDefinition: DatabaseDefinition
    @Inject
    lateinit var featureManager: SyncManager
    @Inject
    lateinit var dutyManager: ReportManager
    @Inject
    lateinit var preferences: SharedPreferences

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchDashboardInfosJob(this)
    }

    override fun onResponse(response: JsonElement?) {
        val summary = gson.fromJson(response, Summary::class.java)
        // A summary that parses to null skips every step below, including all broadcasts.
        summary?.let {
            val user = it.user
            user?.let { dbUser ->
                databaseDefinition.executeTransaction { wrapper -> dbUser.save(wrapper) }
            }

            val localSub = it.subscription
            localSub?.let { subscription ->
                featureManager.updateSubscription(subscription)
                val intent = Intent("FILTER_SUBSCRIPTION_LOADED")
                intent.putExtra("EXTRA_BOOL_SUBSCRIPTION_LOADED_SUCCESS", true)
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            }

            // Runs after the user and subscription are handled and before the team is stored.
            // Absent parts keep their current UserContext values.
            applyDashboardSettings(it)

            val localTeam = it.team
            saveTeam(localTeam)

            val localSchedule = it.schedule
            val start = localSchedule?.nextScheduleStart
            val end = localSchedule?.nextScheduleEnd
            // Called even without a schedule, in which case both bounds are null.
            dutyManager.setRange(start, end)

            val duty = it.duty
            // The duty state is stored only when a team came back, because its row is keyed by
            // team id.
            localTeam?.let { team -> saveUserPunch(duty, team.id) }

            // Sent unconditionally, so when saveUserPunch also broadcasts, listeners get this
            // update twice.
            val intent = Intent("FILTER_USER_PUNCH_UPDATE")
            intent.putExtra("EXTRA_BOOL_USER_PUNCH_PENDING", false)
            intent.putExtra("EXTRA_STRING_USER_PUNCH_UPDATE_ID", userId)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
    }

    override fun onError(error: VolleyError) {
        LogConfig.logger.warn("Dashboard request failed")
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object : GsonRequest(Request.Method.GET, requestManager.formatUrl("mobileapi/users/%s/dashboard", userId), future, future) {
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    private fun applyDashboardSettings(localSummary: Summary) {
        // Each id falls back to the value already in UserContext, so a summary missing a part
        // leaves that id unchanged.
        val newUserId = localSummary.user?.uuid ?: UserContext.userId
        val newTeamId = localSummary.team?.id ?: UserContext.teamId
        val newSubscriptionId = localSummary.subscription?.id ?: UserContext.subscriptionId
        UserContext.update(applicationContext, newUserId, newTeamId, newSubscriptionId)
    }

    private fun saveTeam(localTeam: Team?) {
        localTeam?.let {
            // Converts the API team into the database entity, whose members list is iterated
            // below.
            val team = com.welvilio.signl4.database.Team.fromDto(it)
            databaseDefinition.executeTransaction { wrapper -> team.save(wrapper) }
            var intent = Intent("FILTER_TEAM_LOADED_COMPLETE")
            intent.putExtra("EXTRA_STRING_TEAM_ID", it.id)
            intent.putExtra("EXTRA_BOOL_TEAM_LOADED_SUCCESS", true)
            // Asks for a timezone update when dutyLabel is null or empty.
            intent.putExtra("EXTRA_BOOL_TEAM_TIMEZONE_UPDATE_REQUIRED", TextUtils.isEmpty(team.dutyLabel))
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

            val newUsers = ArrayList<User>()
            val newMembers = ArrayList<TeamMember>()
            team.members.forEach {
                // The current user's membership row is skipped here, since saveUserPunch writes it
                // with its duty details.
                if (it.userId == userId) {
                    return@forEach
                }

                // Creates a placeholder User holding only the id for members with no local user
                // row.
                if (SQLite.select().from(User::class.java).where(UserAdapter.uuid.eq(it.userId)).querySingle() == null) {
                    newUsers.add(User(it.userId))
                }
                // Links each member to the stored team's tuid before saving.
                it.teamId = team.tuid
                newMembers.add(it)
            }

            val userTransaction = ProcessModelTransaction.Builder(ProcessModelTransaction.ProcessModel<User> { item, wrapper -> item.save(wrapper) }).addAll(newUsers).build()
            val memberTransaction = ProcessModelTransaction.Builder(ProcessModelTransaction.ProcessModel<TeamMember> { item, wrapper -> item.save(wrapper) }).addAll(newMembers).build()
            // Users are committed before members, in separate transactions.
            databaseDefinition.executeTransaction(userTransaction)
            databaseDefinition.executeTransaction(memberTransaction)

            intent = Intent("FILTER_TEAM_MEMBERS_UPDATE")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
    }

    private fun saveUserPunch(duty: DutyStatus?, teamId: String) {
        if (duty == null) {
            return
        }
        val alarmHandler = this
        val punch = SQLite.select().from(TeamMember::class.java)
                .where(TeamMemberAdapter.teamIdColumn.eq(teamId))
                .and(TeamMemberAdapter.userIdColumn.eq(alarmHandler.userId))
        val existing = punch.querySingle(alarmHandler.databaseWrapper) as TeamMember?
        if (existing != null) {
            // An existing row is left alone when the new status has no change time, or when the
            // stored change is strictly later. Equal times still overwrite.
            val lastChange = duty.lastChange ?: return
            if (existing.lastDutyChange?.after(lastChange) == true) {
                return
            }
        }
        // A missing row is created with memberStatus 2 and zero acknowledged alerts before the
        // duty fields are applied.
        val member = existing ?: TeamMember().apply {
            this.userId = alarmHandler.userId
            this.teamId = teamId
            this.memberStatus = 2
            this.ackedAlerts = 0
        }

        member.dutyMode = duty.dutyMode
        member.isOnDuty = duty.onDuty
        member.isOverdue = duty.overdue
        member.lastDutyChange = duty.lastChange
        member.dutyAckedAlerts = duty.acked
        member.onDutyTime = duty.totalDuty
        // The row is saved before the broadcast, so listeners read the new duty state.
        alarmHandler.databaseDefinition.executeTransaction { wrapper -> member.save(wrapper) }
        val intent = Intent("FILTER_USER_PUNCH_UPDATE")
        intent.putExtra("EXTRA_BOOL_USER_PUNCH_PENDING", false)
        intent.putExtra("EXTRA_STRING_USER_PUNCH_UPDATE_ID", alarmHandler.userId)
        LocalBroadcastManager.getInstance(alarmHandler.applicationContext).sendBroadcast(intent)
    }

    companion object {
        private const val INSTANCE_ID = "FetchDashboardInfosJob"
    }
}
