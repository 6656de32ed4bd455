/*
 * Confirms to the server which push messages arrived. sendDeliveries turns each MessageReference
 * into a delivery entry keyed by messageId and channelId, wraps the list with the target
 * subscription id, and posts it through MessagesApiService. Any exception is logged and reported
 * as false rather than thrown.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.model.remote.SubscriptionDeliveries
import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.repository.TokenRevoker
import com.welvilio.signl4.utils.LogConfig

class PushDeliveryRemoteDataSourceImpl(private val client: RetrofitProvider) : TokenRevoker {

    private fun createApiService(): MessagesApiService {
        return client.authenticatedRetrofit.create(MessagesApiService::class.java)
    }

    private fun toDeliveryDto(reference: MessageReference): SubscriptionDeliveries.Delivery {
        return SubscriptionDeliveries.Delivery(
            messageId = reference.messageId,
            channelId = reference.channelId
        )
    }

    /**
     * An empty references list is still sent, as a request with no deliveries. If a request for
     * three references fails, the log line reads "Error on confirming 3 push notifications".
     */
    override suspend fun sendDeliveries(target: String, references: List<MessageReference>): Boolean {
        val dtos = references.map { toDeliveryDto(it) }
        val deliveries = SubscriptionDeliveries(subscriptionId = target, deliveries = dtos)
        try {
            createApiService().confirmDeliveries(deliveries)
        } catch (e: Exception) {
            LogConfig.logger.debug("Error on confirming ${references.size} push notifications")
            return false
        }
        return true
    }
}
