/*
 * Timeline of one alert as Gson reads it: the list of history entries, the times the alert was
 * created, acknowledged and closed, and who closed it. Every field stays null when its key is
 * absent.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

class AlertHistory {
    @SerializedName("alertHistoryEntries")
    var alertHistoryEntries: List<AlertHistoryEntry>? = null
        private set
    @SerializedName("acknowledgedgements")
    var acknowledgements: List<String>? = null
        private set
    @SerializedName("closed")
    var closed: Date? = null
        private set
    @SerializedName("closedBy")
    var closedBy: String? = null
        private set
    @SerializedName("acknowledged")
    var acknowledged: Date? = null
        private set
    @SerializedName("created")
    var created: Date? = null
        private set
}
