/*
 * Downloads a user's notification profiles with an authenticated GET, replaces every locally
 * stored NotificationProfile row with the received array, and reports the outcome through a local
 * broadcast on FILTER_NOTIFICATION_PROFILE_LOADED with a boolean flag. The job waits for network
 * and is persisted, so a queued fetch survives a process restart. createRequest builds the
 * request, and onResponse or onError sends the broadcast. databaseWrapper must be injected through
 * inject before onResponse touches the database.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.NotificationProfile
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

/**
 * Priority 10. The tag lets other code find or cancel pending fetches by the name
 * FetchNotificationProfileJob.
 */
class FetchNotificationProfileJob(private val userId: String) : JsonRequestJob(
        Params(10)
                .addTags("FetchNotificationProfileJob")
                .requireNetwork()
                .persist()
) {
    /**
     * Set by injectFetchNotificationProfileJob in inject. Because it is lateinit, reading it
     * before that throws.
     */
    @Inject
    internal lateinit var databaseWrapper: DatabaseWrapper

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        // The same future serves as both success and error listener. authToken is a getter, so the
        // access token is read whenever the request asks for it, not when the request object is
        // built.
        return object : GsonRequest(Request.Method.GET, requestManager.formatUrl("mobileapi/users/%s/notificationProfiles", userId), future, future) {
            override val authToken get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {
        // Gson returns null for a null or JSON-null body, which takes the failure branch. A body
        // of [] instead yields an empty array: every stored profile is deleted, none is saved, and
        // success is still broadcast.
        val result = gson.fromJson(response, Array<NotificationProfile>::class.java) ?: run {
            // No array in the body: keep the stored profiles and report failure
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(FILTER_NOTIFICATION_PROFILE_LOADED).putExtra(EXTRA_BOOL_NOTIFICATION_PROFILE_LOADED_SUCCESS, false))
            return
        }

        // Replace all stored profiles with the fetched ones
        SQLite.delete(NotificationProfile::class.java).execute(databaseWrapper)
        // The delete runs first, so profiles the server no longer returns do not remain. Each
        // fetched model is then saved one by one through the injected wrapper.
        ProcessModelTransaction.Builder(ProcessModelTransaction.ProcessModel<NotificationProfile> { model, _ -> model.save(databaseWrapper) })
                .addAll(*result)
                .build().execute(databaseWrapper)
        // Sent only after both database steps have run, so a receiver that re-reads
        // NotificationProfile sees the new rows.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(FILTER_NOTIFICATION_PROFILE_LOADED).putExtra(EXTRA_BOOL_NOTIFICATION_PROFILE_LOADED_SUCCESS, true))
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchNotificationProfileJob(this)
    }

    /**
     * Every VolleyError, whatever its type, is reported only as success=false, and the stored
     * profiles are left untouched.
     */
    override fun onError(error: VolleyError) {
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(FILTER_NOTIFICATION_PROFILE_LOADED).putExtra(EXTRA_BOOL_NOTIFICATION_PROFILE_LOADED_SUCCESS, false))
    }

    companion object {
        const val FILTER_NOTIFICATION_PROFILE_LOADED = "FILTER_NOTIFICATION_PROFILE_LOADED"
        const val EXTRA_BOOL_NOTIFICATION_PROFILE_LOADED_SUCCESS = "EXTRA_BOOL_NOTIFICATION_PROFILE_LOADED_SUCCESS"
    }
}
