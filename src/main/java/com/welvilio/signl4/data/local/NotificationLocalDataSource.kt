package com.welvilio.signl4.data.local

import com.welvilio.signl4.repository.TimeWindow
import com.welvilio.signl4.repository.TimeWindowStore
import com.raizlabs.android.dbflow.config.c_2
import com.raizlabs.android.dbflow.structure.k.i_2
import com.raizlabs.android.dbflow.structure.k.m.e_2
import d.b.a.a.f.e.p

import java.util.Date

class NotificationLocalDataSource(private val database: c_2) : TimeWindowStore {

    /**
     * The record id maps to windowId, and toEntity maps it back, so a window survives a save and
     * load round trip.
     */
    private fun toModel(record: PushDeliveryRecord): TimeWindow {
        return TimeWindow(record.id, record.start, record.end)
    }

    private fun toEntity(window: TimeWindow): PushDeliveryRecord {
        return PushDeliveryRecord(window.windowId, window.start, window.end)
    }

    override suspend fun getTimeWindows(
        teamId: String,
        userId: String,
        limit: Int
    ): List<TimeWindow> {
        // Now is captured once, so every record is compared against the same instant.
        val now = Date()

        return p.c()
            .b(PushDeliveryRecord::class.java)
            .z(PushDeliveryRecordTable.startProperty.f(now))
            .A(PushDeliveryRecordTable.startProperty, true)
            .y(limit)
            .s()
            .map { record ->
                toModel(record)
            }
    }

    override suspend fun saveTimeWindows(windows: List<TimeWindow>) {
        p.b(PushDeliveryRecord::class.java).e()

        // Windows become PushDeliveryRecord in list order through toEntity. An empty list produces
        // an empty batch.
        val t = e_2.b_2<PushDeliveryRecord>(ModelBinder)
            .d(windows.map(this::toEntity))
            .f()

        database.h(t)
    }

    private object ModelBinder : e_2.d_2<PushDeliveryRecord> {
        override fun a(record: PushDeliveryRecord, statement: i_2) {
            record.m(statement)
        }
    }
}
