/*
 * Keeps notification texts per kind in a DBFlow table, each row stamped with the clock's millis
 * when written. dismissNotification upserts by text and kind: an unseen pair is inserted, while a
 * known pair has its text and timestamp rewritten through deleteRecord. listNotifications reads
 * texts newest first, and sendNotification trims each kind to its newest count rows.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.model.remote.NotificationEntry
import com.welvilio.signl4.model.remote.TextLocalAdapter
import com.welvilio.signl4.repository.Notifications
import com.welvilio.signl4.repository.Notifications.NotificationKind
import com.welvilio.signl4.utils.Clock
import com.raizlabs.android.dbflow.sql.language.SQLite

class AlertStateCache(private val clock: Clock) : Notifications {

    private fun insertRecord(text: String, kind: NotificationKind) {
        NotificationEntry(
            group = kind,
            text = text,
            timestamp = clock.millis
        ).save()
    }

    /**
     * querySingle yields the first row matching both kind and text, or null when none does.
     */
    private fun findRecord(
        text: String,
        kind: NotificationKind
    ): NotificationEntry? {
        return SQLite.select()
            .from(NotificationEntry::class.java)
            .where(TextLocalAdapter.groupConverter.eq(kind))
            .and(TextLocalAdapter.textProperty.eq(text))
            .querySingle()
    }

    /**
     * The false flag sorts by timestamp descending, so the newest rows come first, which
     * sendNotification relies on when trimming.
     */
    private fun queryRecords(kind: NotificationKind): List<NotificationEntry> {
        return SQLite.select()
            .from(NotificationEntry::class.java)
            .where(TextLocalAdapter.groupConverter.eq(kind))
            .orderBy(TextLocalAdapter.timestampProperty, false)
            .queryList()
    }

    /**
     * Despite the name, this updates the row rather than removing it, refreshing its timestamp so
     * it sorts as newest.
     */
    private fun deleteRecord(id: Int, text: String) {
        SQLite.update(NotificationEntry::class.java)
            .set(TextLocalAdapter.textProperty.eq(text), TextLocalAdapter.timestampProperty.eq(clock.millis))
            .where(TextLocalAdapter.idProperty.eq(id))
            .execute()
    }

    override suspend fun listNotifications(kind: NotificationKind): List<String> = queryRecords(kind).map { record -> record.text }

    override suspend fun sendNotification(count: Int, kind: NotificationKind) {
        val records = queryRecords(kind)

        // With 5 rows and count 3, drop(3) leaves the two oldest, whose priority values are
        // matched against the id column and deleted; a negative count makes drop throw.
        if (records.size > count) {
            SQLite.delete()
                .from(NotificationEntry::class.java)
                .where(TextLocalAdapter.idProperty.`in`(records.drop(count).map { it.priority }))
                .execute()
        }
    }

    override suspend fun dismissNotification(text: String, kind: NotificationKind) {
        val record = findRecord(text, kind)

        return if (record == null) insertRecord(text, kind) else deleteRecord(record.priority, text)
    }
}
