/*
 * Triggers the user's sendEventSourcesInfo endpoint with an authenticated POST that has no body,
 * and reports the outcome only as a boolean on FILTER_SENT_API_EXAMPLES. The reply body and the
 * error details are ignored.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement

/**
 * The caller chooses the priority. The single id does not include userId, so while one job is
 * pending, a new enqueue is not added even for another user.
 */
class SendApiSamplesJob(private val userId: String, priority: Int) : JsonRequestJob(
        Params(priority)
                .setGroupId("SendApiSamplesJob")
                .setSingleId("SendApiSamplesJob")
                .requireNetwork()
) {
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        // No body argument is passed. The access token is read through the getter when the request
        // asks for it.
        return object : GsonRequest(Request.Method.POST, requestManager.formatUrl("mobileapi/users/%s/sendEventSourcesInfo", userId), future, future) {
            override val authToken get() = authManager.getAccessToken()
        }
    }

    /**
     * Success here only means that a reply arrived; the body is not inspected.
     */
    override fun onResponse(response: JsonElement?) {
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(FILTER_SENT_API_EXAMPLES)
                        .putExtra(EXTRA_BOOL_SENT_API_EXAMPLES_SUCCESS, true))
    }

    /**
     * No error detail is passed on, so every failure looks the same to receivers.
     */
    override fun onError(error: VolleyError) {
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(FILTER_SENT_API_EXAMPLES)
                        .putExtra(EXTRA_BOOL_SENT_API_EXAMPLES_SUCCESS, false))
    }

    companion object {
        const val FILTER_SENT_API_EXAMPLES = "FILTER_SENT_API_EXAMPLES"
        const val EXTRA_BOOL_SENT_API_EXAMPLES_SUCCESS = "EXTRA_BOOL_SENT_API_EXAMPLES_SUCCESS"
    }
}
