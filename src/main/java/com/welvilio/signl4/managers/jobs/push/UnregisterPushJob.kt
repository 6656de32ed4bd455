/*
 * Sends a DELETE for a device registration and then clears the user's data through authManager,
 * whatever the outcome. Both onResponse and onError do the same thing, so the clear still happens
 * after a network or server failure. This job has no injected fields and uses only what the base
 * job provides.
 */
package com.welvilio.signl4.managers.jobs.push

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement

class UnregisterPushJob(private val regId: String)
    : JsonRequestJob(Params(10).setGroupId("UnregisterPushJob").setSingleId("UnregisterPushJob").requireNetwork()) {

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {

        return object: GsonRequest(
                Request.Method.DELETE,
                requestManager.formatUrl("mobileapi/devices/%s", regId),
                future,
                future
        ) {

            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {
        authManager.clearUserData()
    }

    override fun onError(error: VolleyError) {
        authManager.clearUserData()
    }
}
