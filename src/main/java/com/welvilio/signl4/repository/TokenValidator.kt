package com.welvilio.signl4.repository

import com.welvilio.signl4.model.MessageReference

/**
 * Sends the push delivery receipts of a subscription to the server.
 */
interface TokenValidator {
    /**
     * Sends every stored delivery receipt for the given [subscriptionId].
     *
     * @return true if the server took them.
     */
    suspend fun sendPendingDeliveries(subscriptionId: String): Boolean

    /**
     * Stores a delivery receipt and sends it with the pending ones.
     *
     * @return true if the server took them.
     */
    suspend fun sendDelivery(subscriptionId: String, delivery: MessageReference): Boolean
}
