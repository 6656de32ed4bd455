/*
 * Saves an alert built from push payload fields to the local database and announces its id. onRun
 * copies the fields into a Signl, saves it in one transaction and only then broadcasts
 * FILTER_ALERT_RECEIVED, so receivers that read the database find the row. The single id keyed by
 * alert id keeps at most one such job for a given alert in the queue.
 */
package com.welvilio.signl4.managers.jobs.alerts

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.RetryingJob
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import java.util.Date
import javax.inject.Inject

/**
 * No network requirement is set, because the job only writes data it was given; the severity
 * argument ends up in requiredAcks and the sender in categoryId.
 */
class AddAlertFromPushJob(private val alertId: String,
                          private val summary: String?,
                          private val details: String?,
                          private val sender: String?,
                          private val timestamp: Date?,
                          private val severity: Int,
                          priority: Int) :
    RetryingJob(Params(priority).setSingleId("AddAlertFromPushJob_$alertId")) {

    @Inject lateinit var database: DatabaseDefinition

    companion object {
        const val FILTER_ALERT_RECEIVED = "FILTER_ALERT_RECEIVED"
        const val EXTRA_STRING_ALERT_ID = "EXTRA_STRING_ALERT_ID"
    }

    override fun onRun() {
        val alert = Signl()
        alert.id = alertId
        alert.subject = summary
        alert.text = details
        alert.categoryId = sender
        alert.creationDate = timestamp
        alert.requiredAcks = severity

        // executeTransaction completes this save before the broadcast below is sent.
        val transaction = SaveAlertTransaction(alert)
        database.executeTransaction(transaction)

        val intent = Intent(FILTER_ALERT_RECEIVED)
        intent.putExtra(EXTRA_STRING_ALERT_ID, alertId)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)

        managerComponent.injectAddAlertFromPushJob(this)
    }

    private class SaveAlertTransaction internal constructor(private val alert: Signl) : ITransaction {
        override fun execute(databaseWrapper: DatabaseWrapper) {
            alert.save(databaseWrapper)
        }
    }
}
