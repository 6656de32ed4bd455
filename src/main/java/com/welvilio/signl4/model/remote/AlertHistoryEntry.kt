/*
 * One history entry of an alert, read by Gson; type is kept as a raw Int and stays 0 when the key
 * is missing.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

class AlertHistoryEntry {
    @SerializedName("id")
    var id: String? = null
        private set
    @SerializedName("timestamp")
    var timestamp: Date? = null
        private set
    @SerializedName("type")
    var type: Int = 0
        private set
    @SerializedName("userId")
    private var userId: String? = null
}
