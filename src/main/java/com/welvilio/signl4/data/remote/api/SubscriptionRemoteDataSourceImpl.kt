/*
 * Loads a subscription's event sources. Each fetchMessages call builds a SubscriptionApiService
 * from the authenticated Retrofit client and calls its GET. Errors from the request are not caught
 * and propagate to the caller.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.repository.MessageQuery

class SubscriptionRemoteDataSourceImpl(private val client: RetrofitProvider) : MessageQuery {

    /**
     * A new service proxy is created from client.authenticatedRetrofit on every call.
     */
    private fun createSubscriptionApiService(): SubscriptionApiService {
        return client.authenticatedRetrofit.create(SubscriptionApiService::class.java)
    }

    override suspend fun fetchMessages(subscriptionId: String): List<EventSource> {
        val subApi = createSubscriptionApiService()
        return subApi.getEventSources(subscriptionId)
    }
}
