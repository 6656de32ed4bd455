package com.welvilio.signl4.managers.jobs2

import android.content.Intent
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.o.m
import com.birbit.android.jobqueue.o
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.model.Team
import com.welvilio.signl4.model.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.database.User
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.api.model.TeamsAndUsers
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.l
import com.raizlabs.android.dbflow.config.c_2
import com.raizlabs.android.dbflow.structure.k.i_2
import com.raizlabs.android.dbflow.structure.k.m.e_2
import d.b.a.a.f.e.p
import javax.inject.Inject

class FetchPeersJob(private val userId: String, priority: Int)
    : JsonRequestJob(o(priority).k("FetchPeersJob").l("FetchPeersJob").j()) {

    @Inject lateinit var database: c_2
    @Inject lateinit var dbWrapper: i_2

    override fun createRequest(future: m<l>): GsonRequest {

        return object: GsonRequest(
                Request.Method.GET,
                requestManager.buildUrl("mobileapi/users/%s/peers", userId),
                future,
                future
        ) {

            override fun getAuthToken(): String? {
                return authManager.accessToken
            }
        }
    }

    override fun onResponse(response: l?) {

        val peers = gson.g(response, TeamsAndUsers::class.java)
        // With no parseable body, nothing is written or deleted and only the failure broadcast
        // goes out.
        if (peers == null) {
            sendBroadcast(false)
            return
        }

        processPeers(peers)
    }

    /**
     * Users are saved before teams, and teams before memberships, all in separate transactions.
     * The two deletes run only after all three are handed to database.h, and both are built from
     * the same userIds.
     */
    private fun processPeers(peers: TeamsAndUsers) {

        // userIds lists only the users in this response; memberships naming any other user are
        // dropped in collectMemberEntries.
        val users = peers.users.toList()
        val userIds = users.map { it.uuid }

        val teams = peers.teams.toList()
        database.h(buildUserTransaction(users))
        database.h(buildTeamTransaction(teams))
        database.h(buildMemberTransaction(teams, userIds))

        val deleteQuery = p.b(TeamMember::class.java).z(TeamMemberAdapter.userIdColumn.p(userIds))
        deleteQuery.f(dbWrapper)

        val deleteUserQuery = p.b(User::class.java).z(UserAdapter.uuid.p(userIds))
        deleteUserQuery.f(dbWrapper)
        // Success is reported only after both deletes have run.
        sendBroadcast(true)
    }

    private fun buildUserTransaction(users: List<User>): e_2<User> {

        return e_2.b_2<User>(UserSaver)
                .d(users)
                .f()
    }

    private fun buildTeamTransaction(teams: List<com.welvilio.signl4.model.api.Team>): e_2<Team> {

        return e_2.b_2<Team>(TeamSaver)
                .d(teams.map { Team.fromDto(it) })
                .f()
    }

    private fun buildMemberTransaction(teams: List<com.welvilio.signl4.model.api.Team>, userIds: List<String>): e_2<TeamMember> {

        val memberEntries = collectMemberEntries(teams, userIds)
        return e_2.b_2<TeamMember>(PeerSaver)
                .d(memberEntries)
                .f()
    }

    /**
     * Example: a team with members u1, u2, u3 and response users [u1, u3] gives two TeamMember
     * rows, both carrying that team's id. userIds.contains scans the list, so cost grows with
     * members times users.
     */
    private fun collectMemberEntries(teams: List<com.welvilio.signl4.model.api.Team>, userIds: List<String>): List<TeamMember> {

        val collector = mutableListOf<TeamMember>()
        // Every team appends to the same list, so the result holds all teams' entries in team
        // order.
        return teams.fold(collector) { acc, team ->
            acc.addAll(team.members
                    .filter(fun(it: com.welvilio.signl4.model.api.TeamMember): Boolean {
                        return userIds.contains(it.userId) })
                    .map { TeamMember.fromDto(it, team.id) }
            )
            acc
        }
    }

    override fun onError(error: VolleyError) {

        sendBroadcast(false)
    }

    override fun injectComponent(managerComponent: ApplicationGraph) {
        super.injectComponent(managerComponent)
        managerComponent.injectAnalyticsHandler(this)
    }

    private fun sendBroadcast(success: Boolean) {

        val intent = Intent("FILTER_PEERS_LOADED_COMPLETE")
        intent.putExtra("EXTRA_BOOL_PEERS_LOADED_SUCCESS", success)
        c.p.a.a.b(context).d(intent)
    }

    private object PeerSaver : e_2.d_2<TeamMember> {

        override fun a(model: TeamMember, wrapper: i_2) {
            model.save(wrapper)
        }
    }

    private object TeamSaver : e_2.d_2<Team> {

        override fun a(model: Team, wrapper: i_2) {
            model.save(wrapper)
        }
    }

    private object UserSaver : e_2.d_2<User> {

        /**
         * phoneNumber is filled only when null or empty; with no phoneContact it stays null.
         */
        override fun a(model: User, wrapper: i_2) {
            // Fall back to the contact's number when the user has none
            if (model.phoneNumber.isNullOrEmpty()) {
                model.phoneNumber = model.phoneContact?.phoneNumber
            }
            model.save(wrapper)
        }
    }
}
