/*
 * A DBFlow transaction that deletes every AlertRecord row whose nid column equals the given id. It
 * is run through DatabaseDefinition.executeTransaction. An id that matches no row deletes nothing.
 */
package com.welvilio.signl4.managers

import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.database.S4NotificationAdapter
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

class NotificationIdDeleteCallback(private val notificationId: String) : ITransaction {
    override fun execute(databaseWrapper: DatabaseWrapper) {
        SQLite.delete(AlertRecord::class.java)
                .where(S4NotificationAdapter.nid.eq(notificationId))
                .execute(databaseWrapper)
    }
}
