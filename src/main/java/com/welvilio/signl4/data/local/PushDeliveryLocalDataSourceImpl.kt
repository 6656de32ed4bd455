/*
 * Keeps references to delivered push messages in the local MessageRecord table. Two private
 * mappers convert between the MessageReference model and the stored entity. Saving, deleting and
 * reading all run on Dispatchers.IO, and getDeliveries returns every stored record mapped back to
 * the model.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.model.remote.MessageRecord
import com.welvilio.signl4.model.remote.PushDeliveryLocalAdapter
import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.repository.TokenStore
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class PushDeliveryLocalDataSourceImpl() : TokenStore {


    /**
     * The stored timestamp is copied as is into timestampMillis, with no unit conversion.
     */
    private fun toModel(r: MessageRecord) = MessageReference(
        messageId = r.messageId,
        channelId = r.channelId,
        timestampMillis = r.timestamp
    )

    private fun toEntity(q: MessageReference) = MessageRecord(
        messageId = q.messageId,
        channelId = q.channelId,
        timestamp = q.timestampMillis,
    )

    override suspend fun saveDelivery(item: MessageReference): Boolean = withContext(Dispatchers.IO) {
        // Returns whatever Boolean DBFlow's save() reports for the insert or update.
        toEntity(item).save()
    }

    override suspend fun deleteDeliveries(items: List<MessageReference>): Boolean = withContext(Dispatchers.IO) {
        val ids = items.map { it.messageId }
        SQLite.delete(MessageRecord::class.java)
            .where(PushDeliveryLocalAdapter.messageIdProperty.`in`(ids))
            .execute()

        // Returns true whenever the delete statement runs, even if no row matched. An exception is
        // thrown to the caller instead of returning false.
        true

    }


    override suspend fun getDeliveries(): List<MessageReference> = withContext(Dispatchers.IO) {
        SQLite.select()
            .from(MessageRecord::class.java)
            .queryList()
            .map { toModel(it) }
    }
}
