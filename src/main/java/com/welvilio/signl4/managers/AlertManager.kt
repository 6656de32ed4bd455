/*
 * Serves alert data in two ways. Read methods run DBFlow queries against the local Signl,
 * statistics and timeline tables and guard against running on the main thread. Write and refresh
 * methods only enqueue jobs on the injected JobManager and return at once. The alert list queries
 * share applyAlertFilter, which turns an AlertsFilter into date, status and category conditions.
 * Deletion runs queryAlertIds, then deleteAlertsFromDb, then broadcastDeletionComplete, so
 * listeners hear about the removed ids after the delete attempt.
 */
package com.welvilio.signl4.managers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.os.AsyncTask
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertAttachmentAdapter as AlertAttachment_Table
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryAdapter as AlertCategory_Table
import com.welvilio.signl4.database.AlertParameter
import com.welvilio.signl4.database.AlertParameterAdapter as AlertParameter_Table
import com.welvilio.signl4.database.AlertStatistics
import com.welvilio.signl4.database.AlertCountInfoAdapter as AlertStatistics_Table
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.database.AlertTimelineEntryAdapter as AlertTimelineEntry_Table
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.database.SignlAdapter as Signl_Table
import com.welvilio.signl4.api.model.AlertFilter
import com.welvilio.signl4.api.model.AlertPayload
import com.welvilio.signl4.api.model.ContinuationToken
import com.welvilio.signl4.managers.jobs.alerts.AddAlertAnnotationJob
import com.welvilio.signl4.managers.jobs.alerts.AddAlertFromPushJob
import com.welvilio.signl4.managers.jobs.alerts.FetchAlertDetailsJob
import com.welvilio.signl4.managers.jobs.alerts.FetchAlertsPagedJob
import com.welvilio.signl4.managers.jobs.alerts.TriggerAlertJob
import com.welvilio.signl4.managers.jobs3.FetchAlertCountsJob
import com.welvilio.signl4.ui.account.categories.details.LocationUtils
import com.welvilio.signl4.ui.alerts.AlertsFilter
import com.welvilio.signl4.utils.LogConfig
import com.welvilio.signl4.utils.Validation
import com.raizlabs.android.dbflow.sql.language.From
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Where
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import java.util.Date
import javax.inject.Inject

/**
 * Responsible for managing alerts and related data.
 */
class AlertManager(app: AppController) : com.welvilio.signl4.managers.auth.AlertManager {

    /**
     * Filled by the injector call in init; every job this class starts is queued through this
     * manager.
     */
    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Database handle passed to the queries and deletes that take an explicit wrapper.
     */
    @Inject
    lateinit var dbWrapper: DatabaseWrapper

    /**
     * Used only to obtain the LocalBroadcastManager for the deletion broadcast.
     */
    @Inject
    lateinit var context: Context

    init {
        // Must run before any method reads the lateinit fields above, otherwise Kotlin throws
        // UninitializedPropertyAccessException.
        app.managerComponent.injectAlertManager(this)
    }

    override fun getAlertsByIds(alertIds: List<String>, filter: AlertsFilter?): List<Signl> {
        // Guards against running this database read on the main thread.
        Validation.ensureNotMainThread()

        val query = applyAlertFilter(
            SQLite.select()
                .from(Signl::class.java),
            filter
        )
        // Only alerts that both pass the filter and appear in alertIds are returned, newest
        // creation date first; ids in alertIds with no stored row are simply absent from the
        // result.
        val baseQuery = query
            .and(Signl_Table.id.`in`(alertIds))
            .orderBy(Signl_Table.creationDate, false)

        return baseQuery
            .queryList(dbWrapper)
    }

    override fun getAlert(id: Int): AlertStatistics? {
        Validation.ensureNotMainThread()
        val baseQuery = SQLite.select()
            .from(AlertStatistics::class.java)

        // Matches the given id against the statistics timeframe column, not a row id, and yields
        // null when no row has that value.
        return baseQuery
            .where(AlertStatistics_Table.timeframeColumn.eq(id))
            .querySingle(dbWrapper)
    }

    override fun getAlerts(): List<AlertStatistics> {
        Validation.ensureNotMainThread()

        // Sorted ascending by the order column.
        val baseQuery = SQLite.select()
            .from(AlertStatistics::class.java)
            .orderBy(AlertStatistics_Table.orderColumn, true)

        val results = baseQuery
            .queryList(dbWrapper)

        // Callers never get an empty list: with nothing stored, the single default statistics
        // entry is returned instead.
        if (results.size == 0) {
            // Provide a default entry when no statistics are stored
            results.add(AlertStatistics.createDefault())
        }

        return results
    }

    override fun getAlertsPage(page: Int, filter: AlertsFilter?): List<Signl> {
        Validation.ensureNotMainThread()

        val query = applyAlertFilter(
            SQLite.select()
                .from(Signl::class.java),
            filter
        )
        // Pages are zero-based and hold PAGE_SIZE rows, so page 2 skips 2 * 100 = 200 rows and
        // returns at most the 201st to 300th newest matching alerts.
        val baseQuery = query
            .orderBy(Signl_Table.creationDate, false)
            .offset(page * PAGE_SIZE)
            .limit(PAGE_SIZE)

        return baseQuery
            .queryList(dbWrapper)
    }

    override fun getContact(id: String?): Signl? {
        Validation.ensureNotMainThread()

        val baseQuery = SQLite.select()
            .from(Signl::class.java)

        // Looks up one Signl by id and returns null when none matches.
        return baseQuery
            .where(Signl_Table.id.eq(id))
            .querySingle(dbWrapper)
    }

    override fun getProfiles(alertId: String): List<AlertTimelineEntry> {
        Validation.ensureNotMainThread()
        // Returns the alert's timeline entries, newest first.
        return queryTimeline(alertId)
    }

    override fun fetchAlerts(highPriority: Boolean, filter: AlertFilter, cursor: ContinuationToken?) {
        // Same as refreshAlerts with forWidget set to false.
        refreshAlerts(highPriority, filter, cursor, false)
    }

    override fun setAlertRead(alertId: String, read: Boolean) {
        // Only enqueues FetchAlertDetailsJob for the alert; the flag changes nothing but the job's
        // last argument, 10 when read is true and 1 otherwise, and no local row is changed here.
        jobManager.addJobInBackground(FetchAlertDetailsJob(alertId, if (read) 10 else 1))
    }

    override fun refreshAlerts(highPriority: Boolean, filter: AlertFilter, cursor: ContinuationToken?, forWidget: Boolean) {
        // On the main looper the enqueueing is handed to AsyncTask's shared executor, so the call
        // returns before the job is added; on any other thread it runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncTask.execute { enqueueLoadAlerts(highPriority, filter, cursor, forWidget) }
        } else {
            enqueueLoadAlerts(highPriority, filter, cursor, forWidget)
        }
    }

    override fun addAlert(alertId: String, title: String?, summary: String?, author: String?, receivedAt: Date?, alertSourceId: Int) {
        // Enqueues the pushed alert for background handling with last argument 1; nothing is
        // written to the database here.
        jobManager.addJobInBackground(AddAlertFromPushJob(alertId, title, summary, author, receivedAt, alertSourceId, 1))
    }

    override fun sendAlert(teamUrl: String, title: String, message: String, location: Location?, includeAttachment: Boolean): Boolean {
        // With includeAttachment true the payload carries the scenario emergency and the name of
        // the stored category whose cuid is emergency, or null if that category is absent; with
        // false both are null.
        val alertingScenario = if (includeAttachment) "emergency" else null
        // This lookup is a database read on the calling thread.
        val filteringToken = if (includeAttachment) getEmergencyCategoryName() else null
        jobManager.addJobInBackground(
            TriggerAlertJob(
                AlertPayload(
                    title,
                    message,
                    LocationUtils.formatLocation(location),
                    alertingScenario,
                    filteringToken,
                    false
                ), teamUrl
            )
        )
        // Always true, because the job is only queued here; a later send failure is not reflected
        // in this return value.
        return true
    }

    override fun addAnnotation(alertId: String, text: String) {
        jobManager.addJobInBackground(AddAlertAnnotationJob(alertId, text, 10))
    }

    override fun removeAlerts(alertIds: List<String>, filter: AlertsFilter?) {
        Validation.ensureNotMainThread()
        // alertIds is a keep list: the selected ids are those that match the filter and are not in
        // alertIds, and those are the ones deleted.
        val deletedAlertIds = queryAlertIds(filter, alertIds)
        deleteAlertsFromDb(deletedAlertIds)
        // Sent even when deleteAlertsFromDb caught an exception, and it lists every id that was
        // selected for deletion.
        broadcastDeletionComplete(deletedAlertIds)
    }

    override fun acknowledgeAlert(userId: String, teamId: String) {
        // Enqueues FetchAlertCountsJob for the user and team with last argument 10; nothing
        // changes locally here.
        jobManager.addJobInBackground(FetchAlertCountsJob(userId, teamId, 10))
    }

    override fun getLastUpdateTime(): Long {
        Validation.ensureNotMainThread()
        // Returns the number of stored Signl rows, not a timestamp; the ordering has no effect on
        // the count.
        return SQLite.select(Signl_Table.id).from(Signl::class.java)
            .orderBy(Signl_Table.creationDate, false)
            .queryList()
            .size.toLong()
    }

    private fun applyAlertFilter(query: From<Signl>, filter: AlertsFilter?): Where<Signl> {
        // Starts from an empty where clause so each and() below adds one condition; with a null
        // filter no condition is added and every row matches.
        var queryBuilder = query.where()

        if (filter != null) {
            if (filter.startDate != null) {
                // Both date bounds are inclusive.
                queryBuilder = queryBuilder.and(Signl_Table.creationDate.greaterThanOrEq(filter.startDate))
            }
            if (filter.endDate != null) {
                queryBuilder = queryBuilder.and(Signl_Table.creationDate.lessThanOrEq(filter.endDate))
            }
            // Each status filter matches its own set of alert status values
            when (filter.status) {
                // Status 0 matches the values 1, 2, 4, 8, 16 and 32; status 1 drops 2 and 4;
                // status 2 keeps only 2; any other status adds no status condition. For example,
                // with status 1 a stored alert of status 4 is excluded.
                0 -> queryBuilder = queryBuilder.and(OperatorGroup.clause(Signl_Table.status.eq(1)).or(Signl_Table.status.eq(2)).or(Signl_Table.status.eq(4)).or(Signl_Table.status.eq(8)).or(Signl_Table.status.eq(16)).or(Signl_Table.status.eq(32)))
                1 -> queryBuilder = queryBuilder.and(OperatorGroup.clause(Signl_Table.status.eq(1)).or(Signl_Table.status.eq(8)).or(Signl_Table.status.eq(16)).or(Signl_Table.status.eq(32)))
                2 -> queryBuilder = queryBuilder.and(OperatorGroup.clause(Signl_Table.status.eq(2)))
            }
            // A null or empty category id means there is no category restriction.
            if (!filter.categoryId.isNullOrEmpty()) {
                queryBuilder = queryBuilder.and(Signl_Table.categoryId.eq(filter.categoryId))
            }
        }

        return queryBuilder
    }

    private fun queryAlertIds(filter: AlertsFilter?, alertIds: List<String>): List<String?> {
        val baseQuery = SQLite.select()
            .from(Signl::class.java)

        val filteredQuery = applyAlertFilter(baseQuery, filter)
        val query = filteredQuery.and(Signl_Table.id.notIn(alertIds))
        val results = query.queryList()

        val deletedAlertIds = ArrayList<String?>(results.size)
        for (alert in results) deletedAlertIds.add(alert.id)
        return deletedAlertIds
    }

    private fun deleteAlertsFromDb(alertIdsToDelete: List<String?>) {
        // Child rows are deleted by alert id after the alerts themselves, with no transaction, so
        // a RuntimeException partway leaves the earlier deletes done and the later ones skipped,
        // and is only logged.
        try {
            SQLite.delete(Signl::class.java)
                .where(Signl_Table.id.`in`(alertIdsToDelete))
                .execute(dbWrapper)
            SQLite.delete(AlertParameter::class.java)
                .where(AlertParameter_Table.alertIdColumn.`in`(alertIdsToDelete))
                .execute(dbWrapper)
            SQLite.delete(AlertTimelineEntry::class.java)
                .where(AlertTimelineEntry_Table.alertIdColumn.`in`(alertIdsToDelete))
                .execute(dbWrapper)
            SQLite.delete(AlertAttachment::class.java)
                .where(AlertAttachment_Table.alertId.`in`(alertIdsToDelete))
                .execute(dbWrapper)
        } catch (ex: RuntimeException) {
            LogConfig.logger.errorWithThrowable(ex, "Error on deleting alerts in alerts overview")
        }
    }

    private fun broadcastDeletionComplete(alertIdsToDelete: List<String?>) {
        val intent = Intent("FILTER_ALERT_DELETION_COMPLETE")
        // Receivers read the removed ids from this extra as a string ArrayList.
        intent.putStringArrayListExtra("EXTRA_STRING_ARRAY_DELETED_ALERT_IDS", ArrayList(alertIdsToDelete))
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun enqueueLoadAlerts(highPriority: Boolean, filter: AlertFilter, cursor: ContinuationToken?, forWidget: Boolean) {
        // The last argument is 10 for a high-priority request and 1 otherwise.
        val job = FetchAlertsPagedJob(filter, cursor, forWidget, if (highPriority) 10 else 1)
        jobManager.addJobInBackground(job)
    }

    private fun getEmergencyCategoryName(): String? {
        val category = SQLite.select()
            .from(AlertCategory::class.java)
            .where(AlertCategory_Table.cuid.eq("emergency"))
            .querySingle(dbWrapper)

        // Null when no category with cuid emergency is stored.
        return category?.name
    }

    private fun queryTimeline(alertId: String): List<AlertTimelineEntry> {
        val baseQuery = SQLite.select()
            .from(AlertTimelineEntry::class.java)
            .where(AlertTimelineEntry_Table.alertIdColumn.eq(alertId))

        // Newest timestamp first.
        return baseQuery
            .orderBy(AlertTimelineEntry_Table.timestampColumn, false)
            .queryList()
    }

    companion object {
        /**
         * Number of rows per page in getAlertsPage.
         */
        private const val PAGE_SIZE = 100
    }
}
