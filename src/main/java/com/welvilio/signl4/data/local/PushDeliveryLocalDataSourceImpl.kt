package com.welvilio.signl4.data.local

import com.welvilio.signl4.model.remote.MessageRecord
import com.welvilio.signl4.model.remote.PushDeliveryLocalAdapter
import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.repository.TokenStore
import d.b.a.a.f.e.p
import kotlinx.coroutines.withContext
import kotlinx.coroutines.v0

class PushDeliveryLocalDataSourceImpl() : TokenStore {


    private fun toModel(r: MessageRecord) = MessageReference(
        messageId = r.messageId,
        channelId = r.channelId,
        timestampMillis = r.timestamp
    )

    /**
     * timestampMillis on the model maps to timestamp on the record, and back again in toModel.
     */
    private fun toEntity(q: MessageReference) = MessageRecord(
        messageId = q.messageId,
        channelId = q.channelId,
        timestamp = q.timestampMillis,
    )

    override suspend fun isTokenValid(item: MessageReference): Boolean = withContext(v0.b()) {
        toEntity(item).e()
    }

    override suspend fun saveTokens(items: List<MessageReference>): Boolean = withContext(v0.b()) {
        // Rows are matched by message id only.
        val ids = items.map { it.messageId }
        p.b(MessageRecord::class.java)
            .z(PushDeliveryLocalAdapter.messageIdProperty.j(ids))
            .e()

        // The result is always true; a failure shows up only as an exception.
        true

    }


    override suspend fun getTokens(): List<MessageReference> = withContext(v0.b()) {
        p.c()
            .b(MessageRecord::class.java)
            .s()
            .map { toModel(it) }
    }
}
