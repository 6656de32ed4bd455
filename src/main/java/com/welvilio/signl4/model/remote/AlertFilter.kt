/*
 * Request body limiting alerts by date range and category ids; with Gson's default settings, any
 * null argument is left out of the JSON.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

class AlertFilter(
        @SerializedName("minDate")
        private val minDate: Date?,
        @SerializedName("maxDate")
        private val maxDate: Date?,
        @SerializedName("categoryIds")
        private val categoryIds: List<String>?
)
