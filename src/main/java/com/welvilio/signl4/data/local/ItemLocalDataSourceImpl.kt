package com.welvilio.signl4.data.local

import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.database.EventSourceAdapter
import com.welvilio.signl4.repository.MessageStore
import d.b.a.a.f.e.p

class ItemLocalDataSourceImpl(
    private val database: com.raizlabs.android.dbflow.config.c_2

) : MessageStore {

    override suspend fun getMessages(
        subscriptionId: String,
    ): List<EventSource> {
        // Only sources with this subscription id are returned.
        return p.c()
            .b(EventSource::class.java)
            .z(EventSourceAdapter.SUBSCRIPTION_ID.c(subscriptionId))
            .s()
    }

    // removes stored sources whose address is not in the given list
    private fun deleteByIds(items: List<EventSource>) {
        val addresses = items.map { it.address }
        // Addresses are compared across all stored sources, not just one subscription.
        p.b(EventSource::class.java)
            .z(EventSourceAdapter.ADDRESS.p(addresses))
            .e()

    }

    private fun saveAll(items: List<EventSource>) {
        // All items go into a single batch that is handed to the database at once.
        val transactionBuilder = com.raizlabs.android.dbflow.structure.k.m.e_2
            .b_2<EventSource>(com.raizlabs.android.dbflow.structure.k.m.e_2.d_2 { t, conv ->
                t.m(conv)
            })
            .d(items)
        database.h(
            transactionBuilder.f()
        )
    }

    override suspend fun saveMessages(items: List<EventSource>) {
        // Deleting first means that, once both steps finish, only addresses present in items
        // remain stored.
        deleteByIds(items)
        saveAll(items)
    }


}
