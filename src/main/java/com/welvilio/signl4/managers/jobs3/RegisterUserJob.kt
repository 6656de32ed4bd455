/*
 * Registers a new account by POSTing the LoginRequest as JSON. When a reply parses, it stores the
 * mail address and password through authManager. Failures are mapped to a message resource and an
 * analytics reason, logged as sign_up_failed, and broadcast on FILTER_REGISTRATION_COMPLETE with
 * success=false and login provider -1. The shared group and single id keep at most one
 * registration queued, and jobs in the group run one after another. The job needs network and is
 * not persisted.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.R
import com.welvilio.signl4.api.model.LoginRequest
import com.welvilio.signl4.api.model.UserIdResponse
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.Analytics
import com.google.gson.JsonElement

class RegisterUserJob(private val registrationInfo: LoginRequest) : JsonRequestJob(
        Params(10)
                .setGroupId("RegisterUserJob")
                .setSingleId("RegisterUserJob")
                .requireNetwork()
) {
    /**
     * There is no authToken override here, unlike the authenticated jobs. The body is
     * registrationInfo serialized by gson.
     */
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return GsonRequest(Request.Method.POST, requestManager.formatUrl("mobileapi/users"), gson.toJson(registrationInfo), future, future)
    }

    override fun onResponse(response: JsonElement?) {
        // Only the presence of a UserIdResponse is checked; its fields are never read. A null or
        // JSON-null body broadcasts failure with error_unknown_error.
        val result = gson.fromJson(response, UserIdResponse::class.java)
        if (result == null) {
            LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(Intent(FILTER_REGISTRATION_COMPLETE)
                            .putExtra(EXTRA_BOOL_REGISTRATION_SUCCESS, false)
                            .putExtra(EXTRA_INT_LOGIN_PROVIDER, -1)
                            .putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.error_unknown_error))
            return
        } else {
            // The credentials are taken from the request that was sent, not from the response.
            authManager.saveCredentials(registrationInfo.mailAddress, registrationInfo.password)
        }
    }

    override fun onError(error: VolleyError) {
        val intent = Intent(FILTER_REGISTRATION_COMPLETE)
                .putExtra(EXTRA_BOOL_REGISTRATION_SUCCESS, false)
                .putExtra(EXTRA_INT_LOGIN_PROVIDER, -1)
        // Kotlin's definite-assignment rule requires each branch below to set reason exactly once.
        val reason: String
        // Checks run in order. Status 409 wins over the error class, then timeout, then connection
        // errors, and anything else counts as server_error. For example, a 409 gives
        // signup_email_hint_used with reason account_exists, while a NoConnectionError with no
        // response gives error_no_connection with reason no_connection.
        if (error.networkResponse?.statusCode == 409) {
            intent.putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.signup_email_hint_used)
            reason = "account_exists"
        } else if (error is TimeoutError) {
            intent.putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.error_timeout)
            reason = "timeout"
        } else if (error is NoConnectionError || error is NetworkError) {
            intent.putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.error_no_connection)
            reason = "no_connection"
        } else {
            intent.putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.error_unknown_error)
            reason = "server_error"
        }
        val bundle = Bundle().apply {
            putString("reason", reason)
        }
        // Logged before the broadcast, with reason as its only parameter.
        Analytics.instance.logEventWithParams("sign_up_failed", bundle)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * This job always sends -1 in EXTRA_INT_LOGIN_PROVIDER.
     */
    companion object {
        const val FILTER_REGISTRATION_COMPLETE = "FILTER_REGISTRATION_COMPLETE"
        const val EXTRA_BOOL_REGISTRATION_SUCCESS = "EXTRA_BOOL_REGISTRATION_SUCCESS"
        const val EXTRA_INT_LOGIN_PROVIDER = "EXTRA_INT_LOGIN_PROVIDER"
        const val EXTRA_INT_ERROR_MESSAGE = "EXTRA_INT_ERROR_MESSAGE"
    }
}
