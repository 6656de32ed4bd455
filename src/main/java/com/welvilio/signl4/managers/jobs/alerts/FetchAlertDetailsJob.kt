/*
 * Downloads the full details of one alert and stores the alert with its parameters, timeline
 * entries and attachments. createRequest issues an authenticated GET for the alert id; onResponse
 * parses an Alert, saves the alert row first and then each non-empty child list in its own
 * transaction, each child stamped with the alert id from the response. Every run ends with one
 * FILTER_ALERT_CHANGED broadcast keyed by the job's own alert id: false on a request error or
 * unparseable reply, true after all saves.
 */
package com.welvilio.signl4.managers.jobs.alerts

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.api.model.Alert
import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertParameter
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

/**
 * The shared group id makes detail fetches run one after another, and the per-alert single id
 * keeps at most one queued fetch for the same alert.
 */
class FetchAlertDetailsJob(private val mAlertId: String, priority: Int) :
    JsonRequestJob(Params(priority).setGroupId("FetchAlertDetailsJob").setSingleId("FetchAlertDetailsJob_$mAlertId").requireNetwork()) {

    @Inject lateinit var database: DatabaseDefinition

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)

        managerComponent.injectFetchAlertDetailsJob(this)
    }

    companion object {
        const val FILTER_ALERT_CHANGED = "FILTER_ALERT_CHANGED"
        const val EXTRA_BOOL_ALERT_DETAILS_LOADED_SUCCESS = "EXTRA_BOOL_ALERT_DETAILS_LOADED_SUCCESS"
        const val EXTRA_STRING_ALERT_ID = "EXTRA_STRING_ALERT_ID"
    }

    /**
     * Called with the job's requested id rather than the id in the response, so receivers can
     * match the result to the alert they asked about even on failure.
     */
    private fun broadcastLoadResult(alertId: String, success: Boolean) {
        val intent = Intent(FILTER_ALERT_CHANGED)
        intent.putExtra(EXTRA_STRING_ALERT_ID, alertId)
        intent.putExtra(EXTRA_BOOL_ALERT_DETAILS_LOADED_SUCCESS, success)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Builds the stored row from the DTO together with the current user id, then saves it in its
     * own transaction.
     */
    private fun saveAlertDetails(alertDetails: Alert) {
        val alert = Signl.fromDto(alertDetails, UserContext.userId)
        val transaction = SaveAlertDetailsTransaction(alert)
        database.executeTransaction(transaction)
    }

    /**
     * Returning early on an empty list skips building and running an empty transaction; the next
     * two helpers follow the same rule.
     */
    private fun saveAcknowledgements(alertId: String, acknowledgements: List<AlertParameter>) {
        if (acknowledgements.isEmpty()) {
            return
        }

        val transaction = ProcessModelTransaction.Builder(SaveAcknowledgementsTransaction<AlertParameter>(alertId)).addAll(acknowledgements).build()
        database.executeTransaction(transaction)
    }

    private fun saveAlertEntries(alertId: String, entries: List<AlertTimelineEntry>) {
        if (entries.isEmpty()) {
            return
        }

        val transaction = ProcessModelTransaction.Builder(SaveAlertEntriesTransaction<AlertTimelineEntry>(alertId)).addAll(entries).build()
        database.executeTransaction(transaction)
    }

    private fun saveAnnotations(alertId: String, attachments: List<AlertAttachment>) {
        if (attachments.isEmpty()) {
            return
        }

        val transaction = ProcessModelTransaction.Builder(SaveAnnotationsTransaction<AlertAttachment>(alertId)).addAll(attachments).build()
        database.executeTransaction(transaction)
    }

    override fun onError(error: VolleyError) {
        broadcastLoadResult(mAlertId, false)
    }

    override fun onResponse(response: JsonElement?) {
        val alertDetails = gson.fromJson(response, Alert::class.java)
        // Gson yields null for a null response element, which is reported as a failed load without
        // touching the database.
        if (alertDetails == null) {
            broadcastLoadResult(mAlertId, false)
            return
        }

        saveAlertDetails(alertDetails)
        // Null child lists become empty lists, so the helpers skip them; children are keyed by the
        // response's alert id while the broadcast below uses mAlertId.
        saveAcknowledgements(alertDetails.id, alertDetails.params ?: emptyList())
        saveAlertEntries(alertDetails.id, alertDetails.timelineEntries ?: emptyList())
        saveAnnotations(alertDetails.id, alertDetails.attachments ?: emptyList())

        // Sent only after all four transactions have run.
        broadcastLoadResult(mAlertId, true)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object : GsonRequest(Request.Method.GET, requestManager.formatUrl("mobileapi/alerts/%s", mAlertId), future, future) {
            override val authToken: String? get() {
                return authManager.getAccessToken()
            }
        }
    }

    private class SaveAlertDetailsTransaction (private val signl: Signl) : ITransaction {
        override fun execute(databaseWrapper: DatabaseWrapper) {
            signl.save(databaseWrapper)
        }
    }

    /**
     * Links each parameter to the alert by setting its alertId before saving.
     */
    private class SaveAcknowledgementsTransaction<TModel> constructor(private val alertId: String) : ProcessModelTransaction.ProcessModel<AlertParameter> {
        override fun processModel(model: AlertParameter, wrapper: DatabaseWrapper) {
            model.alertId = alertId
            model.save(wrapper)
        }
    }

    private class SaveAlertEntriesTransaction<TModel> constructor(private val alertId: String) : ProcessModelTransaction.ProcessModel<AlertTimelineEntry> {
        override fun processModel(model: AlertTimelineEntry, wrapper: DatabaseWrapper) {
            // Entries without a timestamp or with an unsupported type are skipped
            if (model.timestamp != null && model.isEntryTypeValid) {
                model.alertId = alertId
                model.save(wrapper)
            }
        }
    }

    /**
     * Links each attachment to the alert by setting its alertId before saving.
     */
    private class SaveAnnotationsTransaction<TModel> constructor(private val alertId: String) : ProcessModelTransaction.ProcessModel<AlertAttachment> {
        override fun processModel(model: AlertAttachment, wrapper: DatabaseWrapper) {
            model.alertId = alertId
            model.save(wrapper)
        }
    }
}
