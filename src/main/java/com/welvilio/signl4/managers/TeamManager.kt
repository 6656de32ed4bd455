/*
 * Answers team and member queries from the local DBFlow database and turns every change request
 * into a background job. The three list properties join TeamMember to User on the member's user id
 * and the user's uuid, and they refuse to run on the main thread. Each other method either queues
 * one job or, in markUnread, changes the stored Team before queuing a settings job. Job priority
 * comes from a boolean mapped to 10 when true and 1 otherwise; archiveConversation, updateChannel
 * and markRead always pass 1.
 */
package com.welvilio.signl4.managers

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.database.TeamAdapter
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.database.TeamMemberQuery
import com.welvilio.signl4.database.User
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.managers.auth.MessageManager
import com.welvilio.signl4.managers.jobs2.FetchPeersJob
import com.welvilio.signl4.managers.jobs2.FetchUserDutyJob
import com.welvilio.signl4.managers.jobs2.InviteUserJob
import com.welvilio.signl4.managers.jobs2.ReinviteUserJob
import com.welvilio.signl4.managers.jobs2.RemoveTeamImageJob
import com.welvilio.signl4.managers.jobs2.UninviteUserJob
import com.welvilio.signl4.managers.jobs2.UpdateTeamSettingsJob
import com.welvilio.signl4.managers.jobs2.UploadTeamImageJob
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Validation
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.util.Date
import javax.inject.Inject

class TeamManager(app: AppController) : MessageManager {

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var context: Context

    init {
        app.managerComponent.injectTeamManager(this)
    }

    /**
     * distinct() keeps a member that matches through several joined rows from appearing more than
     * once. Only rows with member status 2 that are on duty and whose duty mode is not 100 are
     * kept.
     */
    override val unreadConversations: List<TeamMemberQuery>
        get() {
            Validation.ensureNotMainThread()
            return SQLite.select().distinct().from(TeamMember::class.java)
                    .`as`(TeamMemberQuery.teamMemberAlias.nameRaw())
                    .join(User::class.java, Join.JoinType.INNER)
                    .`as`(TeamMemberQuery.userAlias.nameRaw())
                    .on(TeamMemberAdapter.userIdColumn.withTable(TeamMemberQuery.teamMemberAlias).eq(UserAdapter.uuid.withTable(TeamMemberQuery.userAlias)))
                    .where(TeamMemberAdapter.memberStatusColumn.eq(2))
                    .and(TeamMemberAdapter.isOnDutyColumn.eq(true))
                    .and(TeamMemberAdapter.dutyModeColumn.notEq(100))
                    .queryCustomList(TeamMemberQuery::class.java)
        }

    /**
     * Same join and member status filter as unreadConversations, but without the duty filters and
     * without distinct, so repeated rows can appear.
     */
    override val conversations: List<TeamMemberQuery>
        get() {
            Validation.ensureNotMainThread()
            return SQLite.select().from(TeamMember::class.java)
                    .`as`(TeamMemberQuery.teamMemberAlias.nameRaw())
                    .join(User::class.java, Join.JoinType.INNER)
                    .`as`(TeamMemberQuery.userAlias.nameRaw())
                    .on(TeamMemberAdapter.userIdColumn.withTable(TeamMemberQuery.teamMemberAlias).eq(UserAdapter.uuid.withTable(TeamMemberQuery.userAlias)))
                    .where(TeamMemberAdapter.memberStatusColumn.eq(2))
                    .queryCustomList(TeamMemberQuery::class.java)
        }

    /**
     * No filter is applied. orderBy with false sorts descending, so the latest on-duty time comes
     * first and ties go to the higher member status.
     */
    override val recentConversations: List<TeamMemberQuery>
        get() {
            Validation.ensureNotMainThread()
            return SQLite.select().from(TeamMember::class.java).`as`("TM")
                    .join(User::class.java, Join.JoinType.INNER).`as`("U")
                    .on(TeamMemberAdapter.userIdColumn.withTable(NameAlias.builder("TM").build()).eq(UserAdapter.uuid.withTable(NameAlias.builder("U").build())))
                    .orderBy(TeamMemberAdapter.onDutyTimeColumn, false)
                    .orderBy(TeamMemberAdapter.memberStatusColumn, false)
                    .queryCustomList(TeamMemberQuery::class.java)
        }

    /**
     * Logs the analytics event before queuing the job, so the event is counted even if the job
     * later fails.
     */
    override fun archiveConversation(teamId: String, email: String) {
        Analytics.instance.logInvite()
        jobManager.addJobInBackground(InviteUserJob(teamId, email, 1))
    }

    override fun saveMessage(teamId: String, uploadDate: Date, image: Bitmap) {
        jobManager.addJobInBackground(UploadTeamImageJob(teamId, uploadDate, image))
    }

    override fun deleteConversation(teamId: String) {
        jobManager.addJobInBackground(RemoveTeamImageJob(teamId))
    }

    override fun updateChannel(teamId: String, email: String) {
        Analytics.instance.logReinvite()
        jobManager.addJobInBackground(ReinviteUserJob(teamId, email, 1))
    }

    /**
     * If no Team row has this teamUid, nothing happens. Otherwise the value is stored as
     * dutyLabel, saved locally first, then sent with low priority.
     */
    override fun markUnread(teamId: String, timezone: String) {
        (SQLite.select().from(Team::class.java).where(TeamAdapter.teamUid.eq(teamId)).querySingle() as Team?)?.apply {
            dutyLabel = timezone
            save()

            saveTeam(this, false)
        }
    }

    override fun markRead(teamId: String, email: String) {
        jobManager.addJobInBackground(UninviteUserJob(teamId, email, 1))
    }

    /**
     * true maps to priority 10, false to 1.
     */
    override fun setPinned(userId: String, teamId: String, pinned: Boolean) {
        jobManager.addJobInBackground(FetchUserDutyJob(userId, teamId, if (pinned) 10 else 1))
    }

    /**
     * The query has no filter or order, so with several Team rows the one returned is whichever
     * the database yields first.
     */
    override fun getChannel(): Team? {
        return SQLite.select().from(Team::class.java).querySingle() as Team?
    }

    override fun setEnabled(enabled: Boolean, currentUserId: String) {
        jobManager.addJobInBackground(FetchPeersJob(currentUserId, if (enabled) 10 else 1))
    }

    /**
     * Other methods here call this with false, for example markUnread.
     */
    override fun saveTeam(teamInfo: Team, highPriority: Boolean) {
        jobManager.addJobInBackground(UpdateTeamSettingsJob(teamInfo, if (highPriority) 10 else 1))
    }
}
