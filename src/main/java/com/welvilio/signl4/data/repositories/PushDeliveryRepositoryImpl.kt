package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.repository.TokenRevoker
import com.welvilio.signl4.repository.TokenStore
import com.welvilio.signl4.repository.TokenValidator
import com.welvilio.signl4.utils.Clock
import com.welvilio.signl4.utils.LogConfig

class PushDeliveryRepositoryImpl(
    private val localDataSource: TokenStore,
    private val remoteDataSource: TokenRevoker,
    private val clock: Clock
) : TokenValidator {

    private val maxAgeMillis = 43_200_000 // 12 hours

    /**
     * Returns true only when sendDeliveries reports success; any exception is logged and reported as
     * false.
     */
    override suspend fun sendPendingDeliveries(subscriptionId: String): Boolean {
        try {
            val deliveries = localDataSource.getDeliveries()
            val validDeliveries = remoteDataSource.sendDeliveries(subscriptionId, deliveries)

            if (validDeliveries) {
                localDataSource.deleteDeliveries(deliveries)
            } else {
                // On failure only deliveries older than maxAgeMillis are deleted
                deleteExpiredDeliveries(deliveries)
            }

            return validDeliveries
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on sending deliveries to remote source for subscription $subscriptionId.")
            return false
        }
    }

    /**
     * messageReference goes only to saveDelivery; the send covers every stored delivery for the
     * subscription.
     */
    override suspend fun sendDelivery(
        subscriptionId: String,
        messageReference: MessageReference
    ): Boolean {
        localDataSource.saveDelivery(messageReference)
        return sendPendingDeliveries(subscriptionId)
    }

    private suspend fun deleteExpiredDeliveries(deliveries: List<MessageReference>) {
        // Entries at or before the cutoff are deleted: with the clock at 50_000_000 the cutoff is
        // 6_800_000, and a delivery stamped 6_800_000 is deleted.
        val time = clock.millis - maxAgeMillis
        localDataSource.deleteDeliveries(deliveries.filter { it.timestampMillis <= time })
    }

}
