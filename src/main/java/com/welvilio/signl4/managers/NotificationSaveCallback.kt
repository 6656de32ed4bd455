/*
 * A DBFlow transaction that saves one AlertRecord through the transaction's database wrapper, so
 * the write happens inside the transaction that executes it.
 */
package com.welvilio.signl4.managers

import com.welvilio.signl4.database.AlertRecord
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

class NotificationSaveCallback(private val notification: AlertRecord) : ITransaction {
    override fun execute(databaseWrapper: DatabaseWrapper) {
        notification.save(databaseWrapper)
    }
}
