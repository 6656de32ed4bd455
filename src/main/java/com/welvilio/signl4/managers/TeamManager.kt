package com.welvilio.signl4.managers

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.database.Team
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
import com.welvilio.signl4.utils.ensureNotMainThread
import java.util.Date
import javax.inject.Inject

class TeamManager(app: AppController) : MessageManager {

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var context: Context

    init {
        app.managerComponent.inject(this)
    }

    override val unreadConversations: List<TeamMemberQuery>
        get() {
            ensureNotMainThread()
            return d.b.a.a.f.e.p.c().a().b(TeamMember::class.java)
                    .A(TeamMemberQuery.teamMemberAlias.e())
                    .C(User::class.java, d.b.a.a.f.e.i_2.a.INNER)
                    .a(TeamMemberQuery.userAlias.e())
                    .c(TeamMemberAdapter.userIdColumn.q(TeamMemberQuery.teamMemberAlias).b(UserAdapter.uuid.q(TeamMemberQuery.userAlias)))
                    .z(TeamMemberAdapter.memberStatusColumn.c(2))
                    .w(TeamMemberAdapter.isOnDutyColumn.c(true))
                    .w(TeamMemberAdapter.dutyModeColumn.o(100))
                    .p(TeamMemberQuery::class.java)
        }

    override val conversations: List<TeamMemberQuery>
        get() {
            ensureNotMainThread()
            return d.b.a.a.f.e.p.c().b(TeamMember::class.java)
                    .A(TeamMemberQuery.teamMemberAlias.e())
                    .C(User::class.java, d.b.a.a.f.e.i_2.a.INNER)
                    .a(TeamMemberQuery.userAlias.e())
                    .c(TeamMemberAdapter.userIdColumn.q(TeamMemberQuery.teamMemberAlias).b(UserAdapter.uuid.q(TeamMemberQuery.userAlias)))
                    .z(TeamMemberAdapter.memberStatusColumn.c(2))
                    .p(TeamMemberQuery::class.java)
        }

    override val recentConversations: List<TeamMemberQuery>
        get() {
            ensureNotMainThread()
            return d.b.a.a.f.e.p.c().b(TeamMember::class.java).A("TM")
                    .C(User::class.java, d.b.a.a.f.e.i_2.a.INNER).a("U")
                    .c(TeamMemberAdapter.userIdColumn.q(d.b.a.a.f.e.k.b_2("TM").j()).b(UserAdapter.uuid.q(d.b.a.a.f.e.k.b_2("U").j())))
                    .y(TeamMemberAdapter.onDutyTimeColumn, false)
                    .A(TeamMemberAdapter.memberStatusColumn, false)
                    .p(TeamMemberQuery::class.java)
        }

    override fun archiveConversation(teamId: String, email: String) {
        Analytics.instance.logInvite()
        jobManager.b(InviteUserJob(teamId, email, 1))
    }

    override fun saveMessage(teamId: String, uploadDate: Date, image: Bitmap) {
        jobManager.b(UploadTeamImageJob(teamId, uploadDate, image))
    }

    override fun deleteConversation(teamId: String) {
        jobManager.b(RemoveTeamImageJob(teamId))
    }

    override fun updateChannel(teamId: String, email: String) {
        Analytics.instance.logReinvite()
        jobManager.b(ReinviteUserJob(teamId, email, 1))
    }

    override fun markUnread(teamId: String, timezone: String) {
        getChannel()?.apply {
            dutyLabel = timezone
            save()

            updateTeamInfo(this, false)
        }
    }

    override fun markRead(teamId: String, email: String) {
        jobManager.b(UninviteUserJob(teamId, email, 1))
    }

    override fun setPinned(userId: String, teamId: String, pinned: Boolean) {
        jobManager.b(FetchUserDutyJob(userId, teamId, if (pinned) 10 else 1))
    }

    override fun getChannel(): Team? {
        return d.b.a.a.f.e.p.c().b(Team::class.java).u() as Team?
    }

    override fun setEnabled(enabled: Boolean, currentUserId: String) {
        jobManager.b(FetchPeersJob(currentUserId, if (enabled) 10 else 1))
    }

    override fun updateTeamInfo(teamInfo: Team, highPriority: Boolean) {
        jobManager.b(UpdateTeamSettingsJob(teamInfo, if (highPriority) 10 else 1))
    }
}
