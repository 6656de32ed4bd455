package com.welvilio.signl4.data.local

import com.welvilio.signl4.model.remote.NotificationEntry
import com.welvilio.signl4.model.remote.TextLocalAdapter
import com.welvilio.signl4.repository.Notifications
import com.welvilio.signl4.repository.Notifications.NotificationKind
import com.welvilio.signl4.utils.Clock
import d.b.a.a.f.e.p

class AlertStateCache(private val clock: Clock) : Notifications {

    /**
     * The timestamp comes from the injected Clock, not from the system time directly.
     */
    private fun insertRecord(text: String, kind: NotificationKind) {
        NotificationEntry(
            kind = kind,
            text = text,
            timestamp = clock.currentTimeMillis()
        ).e()
    }

    private fun findRecord(
        text: String,
        kind: NotificationKind
    ): NotificationEntry? {
        return p.c()
            .b(NotificationEntry::class.java)
            .z(TextLocalAdapter.groupConverter.c(kind))
            .w(TextLocalAdapter.textProperty.c(text))
            .u()
    }

    private fun queryRecords(kind: NotificationKind): List<NotificationEntry> {
        return p.c()
            .b(NotificationEntry::class.java)
            .z(TextLocalAdapter.groupConverter.c(kind))
            .A(TextLocalAdapter.timestampProperty, false)
            .s()
    }

    private fun deleteRecord(id: Int, text: String) {
        p.e(NotificationEntry::class.java)
            .a(TextLocalAdapter.textProperty.c(text), TextLocalAdapter.timestampProperty.c(clock.currentTimeMillis()))
            .z(TextLocalAdapter.idProperty.c(id))
            .e()
    }

    /**
     * The texts come back in the same order as queryRecords.
     */
    override suspend fun listNotifications(kind: NotificationKind): List<String> = queryRecords(kind).map { record -> record.text }

    override suspend fun sendNotification(count: Int, kind: NotificationKind) {
        val records = queryRecords(kind)

        // Nothing happens unless there are more than count records. The records after the first
        // count, in queryRecords order, are passed by priority. For example, count 3 with 5
        // records passes the last 2.
        if (records.size > count) {
            p.a()
                .a(NotificationEntry::class.java)
                .z(TextLocalAdapter.idProperty.j(records.drop(count).map { it.priority }))
                .e()
        }
    }

    override suspend fun dismissNotification(text: String, kind: NotificationKind) {
        val record = findRecord(text, kind)

        // If no record matches this text and kind, one is inserted. Otherwise the found record's
        // priority is passed as the id to deleteRecord.
        return if (record == null) insertRecord(text, kind) else deleteRecord(record.priority, text)
    }
}
