/*
 * A DBFlow transaction that deletes, in one statement, all AlertRecord rows whose nid is in the
 * given list. Ids without a row are ignored, and setPushStatus only runs it with a non-empty list.
 */
package com.welvilio.signl4.managers

import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.database.S4NotificationAdapter
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

class NotificationListDeleteCallback(private val ids: List<String>) : ITransaction {
    override fun execute(databaseWrapper: DatabaseWrapper) {
        SQLite.delete(AlertRecord::class.java)
                .where(S4NotificationAdapter.nid.`in`(ids))
                .execute(databaseWrapper)
    }
}
