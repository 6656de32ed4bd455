package com.welvilio.signl4.repository

import com.welvilio.signl4.model.MessageReference

/**
 * Sends push delivery receipts to the server.
 */
interface TokenRevoker {
    /**
     * Sends the given delivery receipts for the given [subscriptionId].
     *
     * @return true if the operation succeeds.
     */
    suspend fun sendDeliveries(subscriptionId: String, deliveries: List<MessageReference>): Boolean
}
