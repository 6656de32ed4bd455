/*
 * Posts a text annotation for one alert to the server and, on success, stores the returned
 * timeline entry locally before announcing the outcome. createRequest builds an authenticated POST
 * whose JSON body carries the current user id, the text and a fixed type of 1, and passes the
 * future as both success and error listener. onResponse parses the reply, saves it under this
 * job's alert id and broadcasts. onError and an unparseable reply both send the same broadcast
 * with the success flag false, so listeners get one result per run keyed by alert id.
 */
package com.welvilio.signl4.managers.jobs.alerts

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

/**
 * The job is persisted and needs network, so a queued annotation survives an app restart and waits
 * for connectivity; the tag lets callers find or cancel pending annotation jobs.
 */
class AddAlertAnnotationJob(private val alertId: String, private val text: String, priority: Int) :
    JsonRequestJob(Params(priority).addTags("AddAlertAnnotationJob").persist().requireNetwork()) {

    /**
     * Set by inject and must be in place before onResponse writes the entry.
     */
    @Inject lateinit var database: DatabaseDefinition

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)

        managerComponent.injectAddAlertAnnotationJob(this)
    }

    /**
     * Keys receivers use to read the outcome; only success broadcasts also carry the new timeline
     * entry's id.
     */
    companion object {
        const val FILTER_ALERT_ANNOTATION_ADDED = "FILTER_ALERT_ANNOTATION_ADDED"
        const val EXTRA_BOOL_ALERT_ANNOTATION_ADDED_SUCCESS = "EXTRA_BOOL_ALERT_ANNOTATION_ADDED_SUCCESS"
        const val EXTRA_STRING_ALERT_ID = "EXTRA_STRING_ALERT_ID"
        const val EXTRA_STRING_ALERT_TIMELINE_ENTRY_ID = "EXTRA_STRING_ALERT_TIMELINE_ENTRY_ID"
    }

    override fun onError(error: VolleyError) {
        val intent = Intent(FILTER_ALERT_ANNOTATION_ADDED)
        intent.putExtra(EXTRA_STRING_ALERT_ID, alertId)
        intent.putExtra(EXTRA_BOOL_ALERT_ANNOTATION_ADDED_SUCCESS, false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onResponse(response: JsonElement?) {
        // Gson returns null for a null response element, which the next check treats as a failed
        // annotation.
        val timelineEntry = gson.fromJson(response, AlertTimelineEntry::class.java)
        val intent = Intent(FILTER_ALERT_ANNOTATION_ADDED)
        intent.putExtra(EXTRA_STRING_ALERT_ID, alertId)
        if (timelineEntry == null) {
            intent.putExtra(EXTRA_BOOL_ALERT_ANNOTATION_ADDED_SUCCESS, false)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            return
        }

        // Each model is stamped with this job's alertId before saving, so the stored entry is
        // linked to the alert the annotation was posted for.
        val transaction = ProcessModelTransaction.Builder(object : ProcessModelTransaction.ProcessModel<AlertTimelineEntry> {
                override fun processModel(model: AlertTimelineEntry, wrapper: DatabaseWrapper) {
                    model.alertId = alertId
                    model.save(wrapper)
                }
            })
            .add(timelineEntry)
            .build()
        // The save runs before the success broadcast, so a receiver that reloads the timeline
        // already finds the new entry.
        database.executeTransaction(transaction)

        intent.putExtra(EXTRA_STRING_ALERT_TIMELINE_ENTRY_ID, timelineEntry.id)
        intent.putExtra(EXTRA_BOOL_ALERT_ANNOTATION_ADDED_SUCCESS, true)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        // Every annotation is sent with type 1.
        val body = AnnotationRequestBody(UserContext.userId, text, 1)
        val relativeUrl = requestManager.formatUrl("mobileapi/alerts/%s/annotate", alertId)
        val deleteRequest = object : GsonRequest(Request.Method.POST, relativeUrl, gson.toJson(body), future, future) {
            override val authToken: String? get() {
                return authManager.getAccessToken()
            }
        }
        // HIGH priority lets Volley dispatch this request ahead of normal-priority requests
        // already waiting in its queue.
        deleteRequest.setPriority(Request.Priority.HIGH)
        return deleteRequest
    }

    /**
     * Field-level annotations make Gson write the short JSON names uid, txt and type instead of
     * the Kotlin property names.
     */
    private class AnnotationRequestBody(@field:SerializedName("uid")
                                        private val userId: String,
                                        @field:SerializedName("txt")
                                        private val text: String,
                                        @field:SerializedName("type")
                                        private val type: Int)
}
