/*
 * Holds the next schedule start and end parsed by Gson; either date may be null.
 */
package com.welvilio.signl4.api.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserScheduleInfo(
    @field:SerializedName("nextScheduleStart")
    val nextScheduleStart: Date?,
    @field:SerializedName("nextScheduleEnd")
    val nextScheduleEnd: Date?
)
