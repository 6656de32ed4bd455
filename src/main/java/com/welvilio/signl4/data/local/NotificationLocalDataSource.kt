/*
 * Stores time windows as PushDeliveryRecord rows and serves the upcoming ones. getTimeWindows
 * returns windows starting after the current time, earliest first, capped at limit.
 * saveTimeWindows replaces the whole table: it deletes every row, then saves the new list in one
 * database transaction through ModelBinder.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.repository.TimeWindow
import com.welvilio.signl4.repository.TimeWindowStore
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import com.raizlabs.android.dbflow.sql.language.SQLite

import java.util.Date

class NotificationLocalDataSource(private val database: DatabaseDefinition) : TimeWindowStore {

    private fun toModel(record: PushDeliveryRecord): TimeWindow {
        return TimeWindow(record.id, record.start, record.end)
    }

    private fun toEntity(window: TimeWindow): PushDeliveryRecord {
        return PushDeliveryRecord(window.id, window.start, window.end)
    }

    override suspend fun getTimeWindows(
        teamId: String,
        userId: String,
        limit: Int
    ): List<TimeWindow> {
        // Captured once per call; greaterThan is strict, so a window whose start already passed,
        // or equals now, is left out.
        val now = Date()

        return SQLite.select()
            .from(PushDeliveryRecord::class.java)
            .where(ScheduledDutyLocalAdapter.startProperty.greaterThan(now))
            .orderBy(ScheduledDutyLocalAdapter.startProperty, true)
            .limit(limit)
            .queryList()
            .map { record ->
                toModel(record)
            }
    }

    override suspend fun saveTimeWindows(windows: List<TimeWindow>) {
        // This delete runs before the transaction and separately from it, so the table is empty
        // until the batch is written.
        SQLite.delete(PushDeliveryRecord::class.java).execute()

        val t = ProcessModelTransaction.Builder<PushDeliveryRecord>(ModelBinder)
            .addAll(windows.map(this::toEntity))
            .build()

        database.executeTransaction(t)
    }

    /**
     * Saves each record with the transaction's DatabaseWrapper so every insert in the batch shares
     * that one transaction.
     */
    private object ModelBinder : ProcessModelTransaction.ProcessModel<PushDeliveryRecord> {
        override fun processModel(record: PushDeliveryRecord, statement: DatabaseWrapper) {
            record.save(statement)
        }
    }
}
