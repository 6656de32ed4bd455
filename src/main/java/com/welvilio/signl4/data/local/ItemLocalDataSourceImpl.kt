/*
 * Stores event sources in the local DBFlow table and replaces the stored set on save. saveMessages
 * first deletes every row whose address is absent from the incoming list, then writes all incoming
 * items in one DBFlow transaction. After both steps the table holds only addresses from the last
 * saved list. getMessages reads back the rows for one subscription id.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.database.EventSourceAdapter
import com.welvilio.signl4.repository.MessageStore
import com.raizlabs.android.dbflow.sql.language.SQLite

class ItemLocalDataSourceImpl(
    private val database: com.raizlabs.android.dbflow.config.DatabaseDefinition

) : MessageStore {

    override suspend fun getMessages(
        subscriptionId: String,
    ): List<EventSource> {
        return SQLite.select()
            .from(EventSource::class.java)
            .where(EventSourceAdapter.SUBSCRIPTION_ID.eq(subscriptionId))
            .queryList()
    }

    // removes stored sources whose address is not in the given list
    private fun deleteByIds(items: List<EventSource>) {
        val addresses = items.map { it.address }
        SQLite.delete(EventSource::class.java)
            .where(EventSourceAdapter.ADDRESS.notIn(addresses))
            .execute()

    }

    /**
     * ProcessModelTransaction calls save on each added item, and executeTransaction runs them all
     * inside one database transaction.
     */
    private fun saveAll(items: List<EventSource>) {
        val transactionBuilder = com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
            .Builder<EventSource>(com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction.ProcessModel { t, conv ->
                t.save(conv)
            })
            .addAll(items)
        database.executeTransaction(
            transactionBuilder.build()
        )
    }

    override suspend fun saveMessages(items: List<EventSource>) {
        // The delete filters on address only, so rows from any subscription whose address is not
        // in items are removed too.
        deleteByIds(items)
        saveAll(items)
    }


}
