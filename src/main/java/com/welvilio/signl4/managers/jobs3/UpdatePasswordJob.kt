/*
 * Changes a user's password with an authenticated POST of a PasswordChange body to the user's
 * changepw endpoint. It broadcasts FILTER_CHANGE_PASSWORD_UPDATE with a boolean and, on failure, a
 * message resource id. The job waits for network and is persisted, so a change requested offline
 * is sent once a connection returns, and the passwordInfo it carries is stored with the job.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.R
import com.welvilio.signl4.api.model.PasswordChange
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement

/**
 * The caller chooses the priority. The tag lets other code find pending password changes by name.
 */
class UpdatePasswordJob(private val userId: String, private val passwordInfo: PasswordChange, priority: Int) : JsonRequestJob(
        Params(priority)
                .addTags("UpdatePasswordJob")
                .requireNetwork()
                .persist()
) {
    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object : GsonRequest(Request.Method.POST, requestManager.formatUrl("mobileapi/users/%s/changepw", userId), gson.toJson(passwordInfo), future, future) {
            override val authToken get() = authManager.getAccessToken()
        }
    }

    override fun onError(error: VolleyError) {
        val intent = Intent(FILTER_CHANGE_PASSWORD_UPDATE)
                .putExtra(BROADCAST_USER_PASSWORD_CHANGED, false)
        // Only status 403 is singled out, as account_password_wrong; timeouts, connection errors
        // and every other status get error_unknown_error. For example, a 403 reply yields false
        // plus account_password_wrong.
        if (error.networkResponse?.statusCode == 403) {
            intent.putExtra(BROADCAST_USER_PASSWORD_CHANGED_ERROR, R.string.account_password_wrong)
        } else {
            intent.putExtra(BROADCAST_USER_PASSWORD_CHANGED_ERROR, R.string.error_unknown_error)
        }

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Any reply counts as success, and its body is not parsed.
     */
    override fun onResponse(response: JsonElement?) {
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(FILTER_CHANGE_PASSWORD_UPDATE)
                        .putExtra(BROADCAST_USER_PASSWORD_CHANGED, true))
    }

    /**
     * The key values differ from the constant names (USER_PASSWORD_CHANGED and
     * USER_PASSWORD_CHANGED_ERROR), so receivers should use the constants rather than retyping
     * strings.
     */
    companion object {
        const val FILTER_CHANGE_PASSWORD_UPDATE = "FILTER_CHANGE_PASSWORD_UPDATE"
        const val BROADCAST_USER_PASSWORD_CHANGED = "USER_PASSWORD_CHANGED"
        const val BROADCAST_USER_PASSWORD_CHANGED_ERROR = "USER_PASSWORD_CHANGED_ERROR"
    }
}
