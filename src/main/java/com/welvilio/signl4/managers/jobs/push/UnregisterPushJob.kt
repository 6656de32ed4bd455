package com.welvilio.signl4.managers.jobs.push

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.o.m
import com.birbit.android.jobqueue.o
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.l

/**
 * DELETEs the device entry named by regId; the stored registration id in preferences is not
 * touched here.
 */
class UnregisterPushJob(private val regId: String)
    : JsonRequestJob(o(10).k("UnregisterPushJob").l("UnregisterPushJob").j()) {

    override fun createRequest(future: m<l>): GsonRequest {

        return object: GsonRequest(
                Request.Method.DELETE,
                requestManager.buildUrl("mobileapi/devices/%s", regId),
                future,
                future
        ) {

            override fun getAuthToken(): String? {
                return authManager.accessToken
            }
        }
    }

    /**
     * refreshToken runs on success and on failure alike, so the outcome of the delete does not
     * change what follows.
     */
    override fun onResponse(response: l?) {
        authManager.refreshToken()
    }

    override fun onError(error: VolleyError) {
        authManager.refreshToken()
    }
}
