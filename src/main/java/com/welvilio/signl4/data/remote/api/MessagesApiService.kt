/*
 * Declares a single Retrofit POST that confirms delivery of subscription messages.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.SubscriptionDeliveries
import retrofit2.http.Body
import retrofit2.http.POST

interface MessagesApiService {
    @POST("api/messages/confirmDeliveries")
    suspend fun confirmDeliveries(@Body deliveries: SubscriptionDeliveries)
}
