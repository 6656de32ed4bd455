/*
 * Pushes a locally edited Team to the server and stores the version the server returns.
 * createRequest PUTs team.toDto() to the team's endpoint. onResponse parses the reply into the API
 * Team model, converts it with Team.fromDto, saves it in a transaction and broadcasts
 * FILTER_TEAM_UPDATED_COMPLETE. Every broadcast carries the success flag and the id of the team
 * passed to the constructor, so receivers can tell which team finished.
 */
package com.welvilio.signl4.managers.jobs2

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import javax.inject.Inject

/**
 * Updates team settings in a background task
 */
class UpdateTeamSettingsJob(private val team: Team, priority: Int) :
    JsonRequestJob(Params(priority).addTags("UpdateTeamSettingsJob").requireNetwork()) {

    @Inject
    lateinit var database: DatabaseDefinition

    private fun broadcastResult(result: Boolean) {
        val localIntent = Intent("FILTER_TEAM_UPDATED_COMPLETE")
        localIntent.putExtra("EXTRA_BOOL_TEAM_UPDATED_SUCCESS", result)
        localIntent.putExtra("EXTRA_STRING_TEAM_UPDATED_ID", team.tuid)

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(localIntent)
    }

    override fun onError(error: VolleyError) {
        LogConfig.logger.error("Could not not get team settings for team '${team.tuid}'")
        broadcastResult(false)
    }

    override fun onResponse(response: JsonElement?) {
        // Gson.fromJson with a JsonElement returns null for a null or JSON-null element; that case
        // broadcasts failure and returns without touching the database.
        val teamResponse: com.welvilio.signl4.api.model.Team = gson.fromJson(response, com.welvilio.signl4.api.model.Team::class.java)
                ?: run {
                    broadcastResult(false)
                    return
                }

        val dbTeam = Team.fromDto(teamResponse)

        // The saved row comes from the server reply, not from the team that was sent, so
        // server-side values replace local ones; success is broadcast only after
        // executeTransaction returns.
        database.executeTransaction(SaveTeamCallback(dbTeam))

        broadcastResult(true)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectUpdateTeamSettingsJob(this)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        val payload = team.toDto()

        return object :
            GsonRequest(
                Request.Method.PUT,
                requestManager.formatUrl(
                    "mobileapi/teams/%s",
                    team.tuid
                ),
                gson.toJson(payload),
                future,
                future,
            ) {
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    private class SaveTeamCallback(private val team: Team) :
        ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            team.save(wrapper)
        }
    }
}
