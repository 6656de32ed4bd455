package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.database.EventSource
import retrofit2.http.GET
import retrofit2.http.Path

interface SubscriptionApiService {
    /**
     * Relative path, resolved against the Retrofit base URL of client.authenticatedRetrofit.
     */
    @GET("mobileapi/subscriptions/{subscriptionId}/eventsources")
    suspend fun getEventSources(@Path("subscriptionId") subscriptionId: String): List<EventSource>
}
