/*
 * Carries a data-update push with no notification fields. fillData parses the "updates" entry as a
 * JSON array holding an id plus a scope and type for each change.
 */
package com.welvilio.signl4.models.push

import com.google.gson.Gson

class DataUpdatePushInfo : BasePushInfo() {

    var updates: Array<UpdateInfo> = emptyArray()

    override val pushType = PUSH_TYPE_DATA_UPDATE

    companion object {
        const val UPDATE_SCOPE_NONE = 0
        const val UPDATE_SCOPE_ALERT = 1
        const val UPDATE_SCOPE_USER = 2
        const val UPDATE_SCOPE_USER_IMAGE = 3
        const val UPDATE_SCOPE_USER_DUTY = 4
        const val UPDATE_SCOPE_CATEGORY = 5
        const val UPDATE_SCOPE_ALERT_COUNT = 6

        const val UPDATE_TYPE_NONE = 0
        const val UPDATE_TYPE_CREATED = 1
        const val UPDATE_TYPE_UPDATED = 2
        const val UPDATE_TYPE_DELETED = 3

        /**
         * Source-retention markers, so scope and type values are not checked at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class PushUpdateScope


        @Retention(AnnotationRetention.SOURCE)
        annotation class PushUpdateType
    }

    data class UpdateInfo(
            val id: String,
            @Companion.PushUpdateScope val scope: Int = UPDATE_SCOPE_NONE,
            @Companion.PushUpdateType val type: Int = UPDATE_TYPE_NONE
    )

    override fun fillData(data: Map<String, String>, gson: Gson) {
        super.fillData(data, gson)
        /**
         * A missing "updates" key makes fromJson return null, so the array ends up empty rather
         * than null.
         */
        updates = Gson().fromJson(data["updates"], Array<UpdateInfo>::class.java) ?: emptyArray()
    }
}
