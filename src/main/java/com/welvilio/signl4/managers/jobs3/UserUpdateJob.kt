/*
 * Sends a locally edited User to the server with PUT and stores the copy that comes back.
 * onPrepare marks the given user pending and saves it. onError clears the flag on that same
 * object, and onResponse saves the server's version with pending false, then broadcasts
 * FILTER_USER_CHANGED with its uuid. The job is persisted and tagged, so it outlives restarts and
 * can be found by tag.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.Request.Method
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.User
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import javax.inject.Inject

class UserUpdateJob(
        private val user: User, priority: Int) : JsonRequestJob(
        Params(priority).addTags("UpdateUserJob").persist().requireNetwork()) {

    @Inject
    internal lateinit var databaseDefinition: DatabaseDefinition

    /**
     * Used for the server's copy of the user. Pending is forced to false before the save, because
     * a copy confirmed by the server is no longer pending.
     */
    class UserUpdateCallback(private val user: User) : ITransaction {

        override fun execute(databaseWrapper: DatabaseWrapper) {
            user.isPending = false
            user.save(databaseWrapper)
        }
    }

    private fun updateUserPending(userPending: Boolean) {
        // Writes the pending flag onto the job's own user object and saves it in one transaction.
        databaseDefinition.executeTransaction({ databaseWrapper ->
            user.isPending = userPending
            user.save(databaseWrapper)
        })
    }

    override fun onError(error: VolleyError) {
        // The local edits stay in the database, and only the pending flag is cleared.
        updateUserPending(false)
    }

    override fun onResponse(response: JsonElement?) {
        val updatedUser = gson.fromJson(response, User::class.java)
        // If the body is empty or parses to null, nothing is saved or broadcast in this method.
        if (updatedUser != null) {
            databaseDefinition.executeTransaction(UserUpdateCallback(updatedUser))
            val intent = Intent("FILTER_USER_CHANGED")
            intent.putExtra("EXTRA_STRING_USER_CHANGED_ID", updatedUser.uuid)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectUserUpdateJob(this)
    }

    override fun onPrepare() {
        updateUserPending(true)
    }

    override fun createRequest(requestFuture: RequestFuture<JsonElement>): GsonRequest {
        val userUrl = requestManager.formatUrl("mobileapi/users/%s", user.uuid)

        val json = gson.toJson(user)

        val request = object : GsonRequest(Method.PUT, userUrl, json, requestFuture, requestFuture) {

            override val authToken: String?
                get() = authManager.getAccessToken()
        }
        // This is Volley's request priority, which is separate from the job queue priority passed
        // to Params.
        request.setPriority(Request.Priority.HIGH)
        return request
    }

    companion object
}
