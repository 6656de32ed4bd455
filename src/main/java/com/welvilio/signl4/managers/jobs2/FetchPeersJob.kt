/*
 * Downloads a user's peers, meaning the teams and users visible to them, and mirrors them into the
 * local DBFlow database. onResponse parses the body and hands it to processPeers. processPeers
 * saves users, then teams, then team memberships, each in its own transaction, and afterwards
 * deletes local users and memberships whose user id is not in the download. Every outcome ends in
 * one broadcast on the same action with a success flag. That includes a null body, a failed
 * request and a completed sync.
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
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.database.User
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.api.model.TeamsAndUsers
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import com.raizlabs.android.dbflow.sql.language.SQLite
import javax.inject.Inject

class FetchPeersJob(private val userId: String, priority: Int)
    : JsonRequestJob(Params(priority).setGroupId("FetchPeersJob").setSingleId("FetchPeersJob").requireNetwork()) {

    @Inject lateinit var database: DatabaseDefinition
    @Inject lateinit var dbWrapper: DatabaseWrapper

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {

        return object: GsonRequest(
                Request.Method.GET,
                requestManager.formatUrl("mobileapi/users/%s/peers", userId),
                future,
                future
        ) {

            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {

        val peers = gson.fromJson(response, TeamsAndUsers::class.java)
        if (peers == null) {
            sendBroadcast(false)
            return
        }

        processPeers(peers)
    }

    private fun processPeers(peers: TeamsAndUsers) {

        val users = peers.users.toList()
        // These ids are the set of users kept; memberships are filtered and stale rows deleted
        // against this same list.
        val userIds = users.map { it.uuid }

        val teams = peers.teams.toList()
        // Users are saved before memberships, so each membership written in the third transaction
        // refers to a user row saved in the first.
        database.executeTransaction(buildUserTransaction(users))
        database.executeTransaction(buildTeamTransaction(teams))
        database.executeTransaction(buildMemberTransaction(teams, userIds))

        // These deletes run directly on dbWrapper, outside the three transactions, and only after
        // all of them have been executed.
        val deleteQuery = SQLite.delete(TeamMember::class.java).where(TeamMemberAdapter.userIdColumn.notIn(userIds))
        deleteQuery.execute(dbWrapper)

        // Example: if users {a, b} are downloaded and the database holds a, b and c, then c's user
        // row and every membership with userId c are removed.
        val deleteUserQuery = SQLite.delete(User::class.java).where(UserAdapter.uuid.notIn(userIds))
        deleteUserQuery.execute(dbWrapper)
        sendBroadcast(true)
    }

    private fun buildUserTransaction(users: List<User>): ProcessModelTransaction<User> {

        return ProcessModelTransaction.Builder<User>(UserSaver)
                .addAll(users)
                .build()
    }

    private fun buildTeamTransaction(teams: List<com.welvilio.signl4.api.model.Team>): ProcessModelTransaction<Team> {

        return ProcessModelTransaction.Builder<Team>(TeamSaver)
                .addAll(teams.map { Team.fromDto(it) })
                .build()
    }

    private fun buildMemberTransaction(teams: List<com.welvilio.signl4.api.model.Team>, userIds: List<String>): ProcessModelTransaction<TeamMember> {

        val memberEntries = collectMemberEntries(teams, userIds)
        return ProcessModelTransaction.Builder<TeamMember>(PeerSaver)
                .addAll(memberEntries)
                .build()
    }

    /**
     * The fold appends each team's members to one shared list, which it also returns. A member is
     * kept only if its userId is among the downloaded users. Each kept member is converted with
     * its team's id. Example: users [a, b] and team T with members a and c give a single
     * TeamMember for a in T.
     */
    private fun collectMemberEntries(teams: List<com.welvilio.signl4.api.model.Team>, userIds: List<String>): List<TeamMember> {

        val collector = mutableListOf<TeamMember>()
        return teams.fold(collector) { acc, team ->
            acc.addAll(team.members
                    .filter(fun(it: com.welvilio.signl4.api.model.TeamMember): Boolean {
                        return userIds.contains(it.userId) })
                    .map { TeamMember.fromDto(it, team.id) }
            )
            acc
        }
    }

    override fun onError(error: VolleyError) {

        sendBroadcast(false)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchPeersJob(this)
    }

    private fun sendBroadcast(success: Boolean) {

        val intent = Intent("FILTER_PEERS_LOADED_COMPLETE")
        intent.putExtra("EXTRA_BOOL_PEERS_LOADED_SUCCESS", success)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Each saver is a stateless object that the DBFlow transaction calls once per model, inside
     * that transaction's database wrapper.
     */
    private object PeerSaver : ProcessModelTransaction.ProcessModel<TeamMember> {

        override fun processModel(model: TeamMember, wrapper: DatabaseWrapper) {
            model.save(wrapper)
        }
    }

    private object TeamSaver : ProcessModelTransaction.ProcessModel<Team> {

        override fun processModel(model: Team, wrapper: DatabaseWrapper) {
            model.save(wrapper)
        }
    }

    private object UserSaver : ProcessModelTransaction.ProcessModel<User> {

        override fun processModel(model: User, wrapper: DatabaseWrapper) {
            // Fall back to the contact's number when the user has none
            if (model.phoneNumber.isNullOrEmpty()) {
                model.phoneNumber = model.phoneContact?.phoneNumber
            }
            model.save(wrapper)
        }
    }
}
