/*
 * Loads one page of alerts matching a filter, stores them and reports the page's ids and
 * continuation token. createRequest POSTs the serialized filter with a page size of 100, adding
 * the continuation token's headers when the job continues an earlier page. onResponse converts
 * each result with the current user id, saves the batch in one transaction and broadcasts success,
 * the next token and the ids; errors and unparseable replies broadcast failure. updateViaPush is
 * echoed unchanged in every broadcast.
 */
package com.welvilio.signl4.managers.jobs.alerts

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.api.model.Alert
import com.welvilio.signl4.api.model.AlertFilter
import com.welvilio.signl4.api.model.ContinuationToken
import com.welvilio.signl4.api.model.PagedResult
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

class FetchAlertsPagedJob(private val requestFilter: AlertFilter,
                          private val continuationToken: ContinuationToken?,
                          private val updateViaPush: Boolean,
                          priority: Int) :
    JsonRequestJob(Params(priority).addTags("FetchAlertsPagedJob").setSingleId("FetchAlertsPagedJob").requireNetwork()) {

    @Inject lateinit var database: DatabaseDefinition

    companion object {
        const val FILTER_ALERTS_LOADED_COMPLETE = "FILTER_ALERTS_LOADED_COMPLETE"
        const val EXTRA_BOOL_ALERTS_LOADED_SUCCESS = "EXTRA_BOOL_ALERTS_LOADED_SUCCESS"
        const val EXTRA_TOKEN_ALERTS_LOADED_TOKEN = "EXTRA_TOKEN_ALERTS_LOADED_TOKEN"
        const val EXTRA_STRING_ARRAY_ALERT_IDS = "EXTRA_STRING_ARRAY_ALERT_IDS"

        const val EXTRA_BOOL_UPDATE_VIA_PUSH = "EXTRA_BOOL_UPDATE_VIA_PUSH"
    }

    /**
     * Token and ids are added only when present, so a failure broadcast carries just the two
     * flags, and a successful empty page also carries no id list.
     */
    private fun broadcastLoadResult(success: Boolean, token: ContinuationToken? = null, alertIds: List<String> = listOf()) {
        val intent = Intent(FILTER_ALERTS_LOADED_COMPLETE)
        intent.putExtra(EXTRA_BOOL_UPDATE_VIA_PUSH, updateViaPush)
        intent.putExtra(EXTRA_BOOL_ALERTS_LOADED_SUCCESS, success)
        if (token != null) {
            intent.putExtra(EXTRA_TOKEN_ALERTS_LOADED_TOKEN, token)
        }
        if (alertIds.isNotEmpty()) {
            intent.putStringArrayListExtra(EXTRA_STRING_ARRAY_ALERT_IDS, ArrayList(alertIds))
        }
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onError(error: VolleyError) {
        broadcastLoadResult(false)
    }

    override fun onResponse(response: JsonElement?) {
        // The TypeToken subclass keeps the full PagedResult<Alert> type at runtime so Gson can
        // build Alert elements instead of generic maps.
        val result = gson.fromJson<PagedResult<Alert>>(response, AlertsPageTypeToken().type)
        val results = result?.results
        // Both a null reply and a page without a results list count as failure.
        if (result == null || results == null) {
            broadcastLoadResult(false)
            return
        }
        val subscriptionId = UserContext.userId
        val alerts = ArrayList<Signl>(results.size)
        for (dto in results) {
            alerts.add(Signl.fromDto(dto, subscriptionId))
        }

        // The whole page is saved in one transaction through the stateless SaveAlertsTransaction
        // object, before any broadcast.
        val transaction = ProcessModelTransaction.Builder(SaveAlertsTransaction)
            .addAll(alerts)
            .build()
        database.executeTransaction(transaction)

        val token = result.continuationToken
        // Ids are taken from the converted rows, so they keep the page's order.
        val alertIds = ArrayList<String>(alerts.size)
        for (alert in alerts) { alertIds.add(alert.id) }
        broadcastLoadResult(true, token, alertIds)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)

        managerComponent.injectFetchAlertsPagedJob(this)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        // Sent as maxResults, so one request asks for up to 100 alerts.
        val batchSize = 100
        val pagedUrl = requestManager.formatUrl("mobileapi/alerts/paged?subscriptionId=%s&maxResults=%d", UserContext.subscriptionId, batchSize)
        return object : GsonRequest(Request.Method.POST, pagedUrl, gson.toJson(requestFilter), future, future) {

            // With no token the base headers pass through unchanged; otherwise the token's headers
            // are merged on top, and Kotlin's map plus lets a token header replace a base header
            // with the same name.
            override fun getHeaders(): Map<String, String> {
                val superHeaders = super.getHeaders()

                if (continuationToken == null) {
                    return superHeaders
                }

                // The continuation token selects the next page
                return superHeaders + continuationToken.toHeaders()
            }

            override val authToken: String? get() {
                return authManager.getAccessToken()
            }
        }
    }

    private object SaveAlertsTransaction : ProcessModelTransaction.ProcessModel<Signl> {
        override fun processModel(model: Signl, wrapper: DatabaseWrapper) {
            model.save(wrapper)
        }
    }

    class AlertsPageTypeToken : TypeToken<PagedResult<Alert>>()
}
