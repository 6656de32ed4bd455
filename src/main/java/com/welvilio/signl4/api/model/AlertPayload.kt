package com.welvilio.signl4.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The alert payload
 */
class AlertPayload(
    @field:SerializedName("title")
    private val subject: String,
    @field:SerializedName("text")
    private val text: String?,
    @field:SerializedName("X-S4-Location")
    private var location: String?,
    @field:SerializedName("X-S4-AlertingScenario")
    private val alertingScenario: String?,
    @field:SerializedName("X-S4-Service")
    private val service: String?,
    @field:SerializedName("X-S4-Filtering")
    private val filtering: Boolean
) : Serializable
