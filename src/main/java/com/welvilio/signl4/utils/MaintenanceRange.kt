/*
 * Gson-mapped start and end dates of a maintenance window; either may be absent.
 */
package com.welvilio.signl4.utils

import com.google.gson.annotations.SerializedName
import java.util.Date

internal data class MaintenanceRange(
    @SerializedName("start")
    val start : Date?,
    @SerializedName("end")
    val end: Date?
)
