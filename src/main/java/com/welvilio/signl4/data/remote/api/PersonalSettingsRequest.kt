/*
 * Gson request body for a batch category settings update, with one CategorySetting per category.
 * The fields are private and are only read through serialization under the SerializedName keys.
 */
package com.welvilio.signl4.data.remote.api

import com.google.gson.annotations.SerializedName

/**
 * Request to update personal settings of categories
 */
class PersonalSettingsRequest(
    @SerializedName("userId") private val userId: String,
    @SerializedName("teamId") private val teamId: String,
    @SerializedName("settings") private val settings: List<CategorySetting>,
) {
    /**
     * One entry per category; a null ringtone is passed through as is.
     */
    class CategorySetting(
        @SerializedName("categoryId") private val categoryId: String,
        @SerializedName("mute") private val mute: Boolean,
        @SerializedName("hidden") private val hidden: Boolean,
        @SerializedName("ringtone") private val ringtone: String?,
    )
}
