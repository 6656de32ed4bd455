/*
 * One annotation on an alert, read by Gson; type stays 0 and the other fields stay null for any
 * key the JSON lacks.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

class AlertAnnotation {
    @SerializedName("type")
    var type : Int = 0
        private set

    @SerializedName("text")
    var text : String? = null
        private set

    @SerializedName("timestamp")
    var timestamp : Date? = null
        private set

    @SerializedName("userId")
    var userId : String? = null
        private set

    @SerializedName("id")
    var id : String? = null
        private set
}
