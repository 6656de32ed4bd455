/*
 * Sends an alert payload as JSON in a POST to a URL supplied by the caller and ignores the
 * outcome.
 */
package com.welvilio.signl4.managers.jobs.alerts

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.api.model.AlertPayload
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.google.gson.JsonElement

/**
 * A shared group id makes triggers run one at a time; no auth token is set, and both empty
 * callbacks mean nothing is stored or broadcast afterwards.
 */
class TriggerAlertJob(private val model: AlertPayload, private val url: String) :
    JsonRequestJob(Params(1).setGroupId("TriggerAlertJob").requireNetwork()) {
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return GsonRequest(Request.Method.POST, url, gson.toJson(model), future, future)
    }

    override fun onError(error: VolleyError) {}
    override fun onResponse(response: JsonElement?) {}
}
