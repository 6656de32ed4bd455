/*
 * Delivery state of an alert as parsed by Gson; both fields are private and have no accessor here.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName

class AlertDeliveryStatus {
    @SerializedName("alertDeliveryStatusCode")
    private var alertDeliveryStatusCode: AlertStatusCode? = null

    /**
     * The key starts with a capital letter, and Gson matches keys case-sensitively.
     */
    @SerializedName("UserDeliveryStatusInfo")
    private var userDeliveryStatusInfo: List<*>? = null
}
