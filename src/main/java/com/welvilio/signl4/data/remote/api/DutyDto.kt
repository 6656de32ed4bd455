/*
 * Gson-mapped schedule entry; JSON keys id, start and end become dutyId, startDate and endDate,
 * while userId and options stay private.
 */
package com.welvilio.signl4.data.remote.api

import com.google.gson.annotations.SerializedName
import java.util.Date

class DutyDto(
    @SerializedName("id")
    val dutyId: String,

    @SerializedName("userId")
    private val userId: String,

    @SerializedName("start")
    val startDate: Date,

    @SerializedName("end")
    val endDate: Date,

    @SerializedName("options")
    private val options: Int
)
