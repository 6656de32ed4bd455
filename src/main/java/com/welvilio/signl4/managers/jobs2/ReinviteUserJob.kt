/*
 * Sends a team re-invitation for one email address as a background network job and reports the
 * outcome through a local broadcast. createRequest builds an authenticated POST whose body is the
 * serialized Invitation. The success or error callback then sends FILTER_PEER_REINVITE_COMPLETE
 * with only a boolean extra, so receivers learn nothing else, such as the error.
 */
package com.welvilio.signl4.managers.jobs2

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.api.model.Invitation
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import javax.inject.Inject

/**
 * persist() has the job queue store the job so it can outlive the process, and requireNetwork()
 * holds it back until a connection exists; the caller's priority is passed through unchanged.
 */
class ReinviteUserJob(private val teamId: String, private val email: String, priority: Int) :
    JsonRequestJob(Params(priority).addTags("ReinviteUserJob").persist().requireNetwork()) {

    @Inject
    lateinit var database: DatabaseDefinition

    private fun broadcastResult(result: Boolean) {
        val localIntent = Intent("FILTER_PEER_REINVITE_COMPLETE")
        localIntent.putExtra("EXTRA_BOOL_PEER_REINVITE_SUCCESS", result)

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
        managerComponent.injectReinviteUserJob(this)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        val payload = Invitation(email)

        return object :
            GsonRequest(
                Request.Method.POST,
                requestManager.formatUrl("mobileapi/teams/%s/reinvite", teamId),
                gson.toJson(payload),
                future,
                future,
            ) {
            // A get() property is evaluated on every read, so the token comes from the auth
            // manager when the request reads it, not when the job is created.
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }
}
