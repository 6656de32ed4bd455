/*
 * Asks the server to start a password reset by POSTing the mail address wrapped in MailAddress,
 * then broadcasts FILTER_RESET_PASSWORD_COMPLETE. The broadcast carries a success flag and, on
 * failure, a message resource id. Any reply that reaches onResponse counts as success, and its
 * body is not read. The shared group and single id keep at most one reset queued, run in order.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.R
import com.welvilio.signl4.api.model.MailAddress
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement

class ResetPasswordJob(private val userMail: String) : JsonRequestJob(
        Params(10)
                .setGroupId("ResetPasswordJob")
                .setSingleId("ResetPasswordJob")
                .requireNetwork()
) {
    /**
     * No authToken override, so nothing here adds the access token.
     */
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        val requestInfo = MailAddress(userMail)

        return GsonRequest(Request.Method.POST, requestManager.formatUrl("mobileapi/users/resetpw"), gson.toJson(requestInfo), future, future)
    }

    override fun onResponse(response: JsonElement?) {
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(FILTER_RESET_PASSWORD_COMPLETE)
                        .putExtra(EXTRA_BOOL_RESET_PASSWORD_SUCCESS, true))
    }

    override fun onError(error: VolleyError) {
        val intent = Intent(FILTER_RESET_PASSWORD_COMPLETE)
        // when takes the first matching case: a 400 status, then connection errors, then timeout,
        // then anything else. For example, a TimeoutError carries no network response, so it skips
        // the first two cases and gets error_timeout.
        when {
            // Despite STRING in the key's name, the value put here is an Int resource id, so
            // receivers must read it as an Int.
            error.networkResponse?.statusCode == 400 -> intent.putExtra(EXTRA_STRING_RESET_PASSWORD_ERROR_MSG, R.string.login_forgot_password_error)
            error is NoConnectionError || error is NetworkError -> intent.putExtra(EXTRA_STRING_RESET_PASSWORD_ERROR_MSG, R.string.error_no_connection)
            error is TimeoutError -> intent.putExtra(EXTRA_STRING_RESET_PASSWORD_ERROR_MSG, R.string.error_timeout)
            else -> intent.putExtra(EXTRA_STRING_RESET_PASSWORD_ERROR_MSG, R.string.error_unknown_error)
        }
        // Set after the message, so the false flag is present on every failure path.
        intent.putExtra(EXTRA_BOOL_RESET_PASSWORD_SUCCESS, false)
    
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    companion object {
        const val FILTER_RESET_PASSWORD_COMPLETE = "FILTER_RESET_PASSWORD_COMPLETE"
        const val EXTRA_STRING_RESET_PASSWORD_ERROR_MSG = "EXTRA_STRING_RESET_PASSWORD_ERROR_MSG"
        const val EXTRA_BOOL_RESET_PASSWORD_SUCCESS = "EXTRA_BOOL_RESET_PASSWORD_SUCCESS"
    }
}
