/*
 * Request body sending, for one subscription id, a list of message id and channel id pairs; each
 * nested Delivery becomes one JSON object in the array.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName

class SubscriptionDeliveries(
        @SerializedName("subscriptionId")
        private val subscriptionId: String,
        @SerializedName("deliveries")
        private val deliveries: List<Delivery>) {

    class Delivery(
            @SerializedName("messageId")
            private val messageId: String,
            @SerializedName("channelId")
            private val channelId: String)
}
