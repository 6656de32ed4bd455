/*
 * Downloads per-timeframe alert statistics for one team and user and mirrors them into the local
 * database. It then broadcasts "FILTER_ALERT_COUNTS_UPDATED" with a success flag, which is false
 * when the request fails. onResponse parses the array and calls saveCountInfos, which upserts
 * statistics rows and removes timeframes no longer returned. It then calls replaceAlertCounts,
 * which does the same for the nested per-category counts. The nested counts are keyed by their
 * parent's time, so the parents are written first.
 */
package com.welvilio.signl4.managers.jobs3

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.AlertCategoryCountInfo
import com.welvilio.signl4.database.AlertStatistics as AlertCountInfo
import com.welvilio.signl4.database.AlertCountInfoAdapter
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.JsonElement
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import javax.inject.Inject

/**
 * The single id includes teamId, so at most one fetch per team is pending. The shared group id
 * runs fetches for different teams one after another.
 */
class FetchAlertCountsJob(private val userId: String, private val teamId: String, priority: Int) : JsonRequestJob(Params(priority).setGroupId("FetchAlertCountsJob").setSingleId("FetchAlertCountsJob_$teamId").requireNetwork()) {

    @Inject
    lateinit var dbWrapper: DatabaseWrapper
    @Inject
    lateinit var database: DatabaseDefinition

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchAlertCountsJob(this)
    }

    override fun onResponse(response: JsonElement?) {
        val countInfos = gson.fromJson(response, Array<AlertCountInfo>::class.java)
        val countInfoList = countInfos.asList()
        saveCountInfos(countInfoList)
        replaceAlertCounts(countInfoList)
        LogConfig.logger.debug("Alert counts stored")
        val intent = Intent("FILTER_ALERT_COUNTS_UPDATED")
        intent.putExtra("EXTRA_BOOL_ALERT_COUNTS_UPDATED_SUCCESS", true)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onError(error: VolleyError) {
        LogConfig.logger.warn("Alert counts update failed: ${error.message ?: "unknown"}")
        val intent = Intent("FILTER_ALERT_COUNTS_UPDATED")
        intent.putExtra("EXTRA_BOOL_ALERT_COUNTS_UPDATED_SUCCESS", false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object : GsonRequest(Request.Method.GET, requestManager.formatUrl("mobileapi/teams/%s/alertCounts?userId=%s", teamId, userId), future, future) {
            override val authToken: String?
                get() = authManager.getToken(true)
        }
    }

    private fun saveCountInfos(countInfos: List<AlertCountInfo>) {
        // Saves every returned statistic in one transaction. save updates rows that already exist.
        database.executeTransaction(ProcessModelTransaction.Builder(ProcessModelTransaction.ProcessModel<AlertCountInfo> { item, _ -> item.save() })
                .addAll(countInfos)
                .build())

        // Deletes every stored statistic whose timeframe is absent from the response. For example,
        // stored times A, B and C against returned A and B leaves only A and B.
        val keptIds = countInfos.map(AlertCountInfo::time).toList()
        val removeQuery = SQLite.delete(AlertCountInfo::class.java).where(AlertCountInfoAdapter.timeframeColumn.notIn(keptIds))
        removeQuery.execute(dbWrapper)
    }

    private fun replaceAlertCounts(countInfos: List<AlertCountInfo>) {
        // Copies each parent's time into its children. Rows are matched on the (categoryId,
        // timeframe) pair below, and the JSON children do not carry it.
        countInfos.forEach { it.categoryCounts?.forEach { child -> child.timeframe = it.time } }
        val flattened = arrayListOf<AlertCategoryCountInfo>()
        countInfos.forEach { flattened.addAll(it.categoryCounts ?: emptyList()) }

        // Walks all stored category counts and deletes each one whose (categoryId, timeframe) pair
        // has no match in the response. Each stored row is a linear scan of flattened, so the cost
        // is stored rows times returned rows.
        val columns = SQLite.select().from(AlertCategoryCountInfo::class.java).queryList(dbWrapper)
        var colModel: AlertCategoryCountInfo?
        for (column in columns) {
            colModel = flattened.firstOrNull { it.categoryId == column.categoryId && it.timeframe == column.timeframe }
            colModel ?: column.delete(dbWrapper)
        }

        // Writes the returned counts after the pruning, updating matches and inserting new pairs.
        database.executeTransaction(ProcessModelTransaction.Builder(ProcessModelTransaction.ProcessModel<AlertCategoryCountInfo> { item, _ -> item.save() })
                .addAll(flattened)
                .build())
    }
}
