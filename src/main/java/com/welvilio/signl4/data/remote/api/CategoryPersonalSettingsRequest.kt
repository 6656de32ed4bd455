package com.welvilio.signl4.data.remote.api

import com.google.gson.annotations.SerializedName

/**
 * Request to update personal settings of a single category
 */
class CategoryPersonalSettingsRequest(
    @SerializedName("userId") private val userId: String,
    @SerializedName("categoryId") private val categoryId: String,
    @SerializedName("mute") private val mute: Boolean,
    @SerializedName("hidden") private val hidden: Boolean,
    @SerializedName("ringtone") private val ringtone: String?,
)
