/*
 * Uploads the given notification profiles with an authenticated PUT, as a JSON object under the
 * key array, and replaces the stored NotificationProfile rows with the array the server returns.
 * The job waits for network and is persisted, so an edit made offline is sent later. It sends no
 * broadcast, so other components learn of neither success nor failure.
 */
package com.welvilio.signl4.managers.jobs3

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.NotificationProfile
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

/**
 * profiles is serialized only when createRequest runs, not when the job is constructed.
 */
class UpdateNotificationProfileJob(private val userId: String, private val profiles: List<NotificationProfile>) : JsonRequestJob(
        Params(10)
                .addTags("UpdateNotificationProfileJob")
                .requireNetwork()
                .persist()
) {
    @Inject
    internal lateinit var databaseWrapper: DatabaseWrapper

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        // For example, two profiles p1 and p2 become {"array":[p1,p2]} in the request body.
        val uploadInfo = ProfilesRequestBody(profiles)
        return object : GsonRequest(Request.Method.PUT, requestManager.formatUrl("mobileapi/users/%s/notificationProfiles", userId), gson.toJson(uploadInfo), future, future) {
            override val authToken get() = authManager.getAccessToken()
        }
    }

    /**
     * On error nothing happens: the stored profiles stay as they were and no broadcast is sent.
     */
    override fun onError(error: VolleyError) {
    }

    override fun onResponse(response: JsonElement?) {
        // Expects the reply body to be a JSON array of profiles.
        val result = gson.fromJson(response, Array<NotificationProfile>::class.java)

        // Replace all stored profiles with the ones returned by the server
        SQLite.delete(NotificationProfile::class.java).execute(databaseWrapper)
        // Unlike the fetch job, each save here uses the wrapper handed in by the transaction.
        ProcessModelTransaction.Builder(ProcessModelTransaction.ProcessModel<NotificationProfile> { model, wrapper -> model.save(wrapper) })
                .addAll(*result)
                .build().execute(databaseWrapper)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectUpdateNotificationProfileJob(this)
    }

    /**
     * Exists only to put the list under the JSON key array; gson serializes the private field
     * under its SerializedName.
     */
    private inner class ProfilesRequestBody(array: List<NotificationProfile>) {
        @SerializedName("array")
        private val profiles : List<NotificationProfile> = array
    }
}
