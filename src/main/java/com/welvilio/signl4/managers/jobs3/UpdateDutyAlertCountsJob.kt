/*
 * Resets a locally stored AlertStatistics row. It loads the row whose timeframe column equals 2,
 * sets its acked and unhandled counts to zero and its start date to now, saves it in a
 * transaction, and broadcasts FILTER_ALERT_COUNTS_UPDATED. No network is involved: the job extends
 * RetryingJob and does its work in onRun. If no such row exists, nothing is written and nothing is
 * broadcast.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.AlertCountInfoAdapter
import com.welvilio.signl4.database.AlertStatistics
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.RetryingJob
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import java.util.Date
import javax.inject.Inject

/**
 * There is no requireNetwork or persist, so the job can run offline and is dropped if the process
 * dies before it runs.
 */
class UpdateDutyAlertCountsJob(priority: Int) : RetryingJob(
        Params(priority)
                .addTags("UpdateDutyAlertCountsJob")
) {
    /**
     * databaseDefinition runs the transaction and databaseWrapper runs the query. Both are set in
     * inject.
     */
    @Inject
    internal lateinit var databaseDefinition: DatabaseDefinition

    @Inject
    internal lateinit var databaseWrapper: DatabaseWrapper

    override fun onRun() {
        // querySingle returns null when no row matches, and the elvis return then ends the job
        // with no broadcast.
        val alertCount = SQLite.select()
                .from(AlertStatistics::class.java)
                .where(AlertCountInfoAdapter.timeframeColumn.eq(2))
                .querySingle(databaseWrapper) ?: return

        // The object that was read is mutated and saved, so the update goes to that same row.
        databaseDefinition.executeTransaction(DutyAlertCountsTransaction(alertCount))

        // The flag is always true; this job sends no failure broadcast.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(FILTER_ALERT_COUNTS_UPDATED)
                .putExtra(EXTRA_BOOL_ALERT_COUNTS_UPDATED_SUCCESS, true))
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectUpdateDutyAlertCountsJob(this)
    }

    class DutyAlertCountsTransaction(private val alertStatistics: AlertStatistics) : ITransaction {
        override fun execute(databaseWrapper: DatabaseWrapper) {
            // Mutates the passed instance before saving, so any holder of that object sees the
            // zeros too. For example, acked 5 and unhandled 3 become 0 and 0, and startDate
            // becomes the device's current time.
            alertStatistics.apply {
                acked = 0
                unhandled = 0
                startDate = Date()
                save(databaseWrapper)
            }
        }
    }

    companion object {
        const val FILTER_ALERT_COUNTS_UPDATED = "FILTER_ALERT_COUNTS_UPDATED"
        const val EXTRA_BOOL_ALERT_COUNTS_UPDATED_SUCCESS = "EXTRA_BOOL_ALERT_COUNTS_UPDATED_SUCCESS"
    }
}
