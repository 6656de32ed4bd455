/*
 * Root of the push models. fromPushData reads the numeric "type" entry and builds the matching
 * subclass, then each fillData override calls its parent first, so fields fill from base to leaf.
 * getNotificationBuilder follows the same chain, and each level adds to the builder its parent
 * returns.
 */
package com.welvilio.signl4.models.push

import android.content.Context
import androidx.core.app.NotificationCompat
import com.welvilio.signl4.R
import com.google.gson.Gson

abstract class BasePushInfo {

    var id: String? = null
    var channelId: String? = null

    @Companion.PushType
    open val pushType: Int
        get() = PUSH_TYPE_UNKNOWN

    open fun fillData(data: Map<String, String>, gson: Gson) {
        id = data["id"]
        channelId = data["channelId"]
    }

    /**
     * Builds on the channelId parameter, not the field that fillData fills.
     */
    open fun getNotificationBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_push)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(0)
                .setAutoCancel(true)
    }

    companion object {

        const val PUSH_TYPE_UNKNOWN = -1
        const val PUSH_TYPE_INFO = 0
        const val PUSH_TYPE_ALERT = 1
        const val PUSH_TYPE_DATA_UPDATE = 2

        fun fromPushData(data: Map<String, String>, gson: Gson): BasePushInfo? {
            // A missing or non-numeric type falls back to 0 and so becomes an InfoPushMessage,
            // while a type such as -1 or 5 returns null.
            return when (@PushType val type = data["type"]?.toIntOrNull() ?: 0) {
                PUSH_TYPE_ALERT -> AlertPushInfo().apply { fillData(data, gson) }
                PUSH_TYPE_INFO -> InfoPushMessage().apply { fillData(data, gson) }
                PUSH_TYPE_DATA_UPDATE -> DataUpdatePushInfo().apply { fillData(data, gson) }
                else -> null
            }
        }

        /**
         * Source-only marker that tags type ints for tooling and does nothing at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class PushType
    }
}
