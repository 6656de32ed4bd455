/*
 * Fetches one user record by id with an authenticated GET, saves it inside a database transaction,
 * and broadcasts FILTER_USER_FETCHED. The broadcast carries the user id, a success flag and, on
 * failure, a string resource id for the message. Because the single id includes userId, a second
 * enqueue for the same user is not added while one is pending; fetches for different users stay
 * independent. The caller chooses the priority. The job is not persisted, so a queued fetch is
 * lost if the process dies.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.R
import com.welvilio.signl4.database.User
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import javax.inject.Inject

class FetchUserJob(private val userId: String, priority: Int) : JsonRequestJob(
        Params(priority)
                .setSingleId("FetchUserJob_$userId")
                .requireNetwork()
) {
    /**
     * Used only to run UserSaveTransaction. It is set in inject.
     */
    @Inject
    internal lateinit var databaseDefinition: DatabaseDefinition

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object : GsonRequest(Request.Method.GET, requestManager.formatUrl("mobileapi/users/%s", userId), future, future) {
            override val authToken get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {
        // A null or JSON-null body gives a null User. That leads to a broadcast carrying
        // R.string.error_unknown_error, and the database is not touched.
        val result = gson.fromJson(response, User::class.java)
        if (result == null) {
            LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(Intent(FILTER_USER_FETCHED)
                            .putExtra(EXTRA_BOOL_USER_FETCHED_SUCCESS, false)
                            .putExtra(EXTRA_STRING_USER_ID, userId)
                            .putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.error_unknown_error))
            return
        }
        // executeTransaction runs the save synchronously inside a database transaction, so the
        // broadcast that follows is sent after the row is written.
        databaseDefinition.executeTransaction(UserSaveTransaction(result))
        // Receivers should check EXTRA_STRING_USER_ID, because fetches for several users can
        // broadcast on the same action.
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(FILTER_USER_FETCHED)
                        .putExtra(EXTRA_BOOL_USER_FETCHED_SUCCESS, true)
                        .putExtra(EXTRA_STRING_USER_ID, userId))
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchUserJob(this)
    }

    override fun onError(error: VolleyError) {
        val intent = Intent(FILTER_USER_FETCHED)
                .putExtra(EXTRA_BOOL_USER_FETCHED_SUCCESS, false)
                .putExtra(EXTRA_STRING_USER_ID, userId)
        // Only TimeoutError gets error_timeout. Every other VolleyError type falls to
        // error_no_connection.
        when (error) {
            is TimeoutError -> intent.putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.error_timeout)
            else -> intent.putExtra(EXTRA_INT_ERROR_MESSAGE, R.string.error_no_connection)
        }
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Wraps the single save so it can go through DatabaseDefinition.executeTransaction. save
     * inserts the row or updates the existing one with the same primary key.
     */
    class UserSaveTransaction(private val user: User) : ITransaction {
        override fun execute(databaseWrapper: DatabaseWrapper) {
            user.save(databaseWrapper)
        }
    }

    /**
     * EXTRA_INT_ERROR_MESSAGE holds an R.string id (an Int), not text, so receivers resolve the
     * string themselves.
     */
    companion object {
        const val FILTER_USER_FETCHED = "FILTER_USER_FETCHED"
        const val EXTRA_BOOL_USER_FETCHED_SUCCESS = "EXTRA_BOOL_USER_FETCHED_SUCCESS"
        const val EXTRA_STRING_USER_ID = "EXTRA_STRING_USER_ID"
        const val EXTRA_INT_ERROR_MESSAGE = "EXTRA_INT_ERROR_MESSAGE"
    }
}
