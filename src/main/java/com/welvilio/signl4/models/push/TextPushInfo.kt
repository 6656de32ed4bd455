/*
 * Adds a subject and body to the base push. fillData reads "subj" and "txt", and the builder shows
 * the subject as the title and the text both collapsed and expanded through BigTextStyle.
 */
package com.welvilio.signl4.models.push

import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.gson.Gson

abstract class TextPushInfo : BasePushInfo() {

    var subject: String? = null
    var text: String? = null

    override fun fillData(data: Map<String, String>, gson: Gson) {
        super.fillData(data, gson)
        subject = data["subj"]
        text = data["txt"]
    }

    /**
     * Both subclasses call setPriority after this method returns, which replaces the default
     * priority set here.
     */
    override fun getNotificationBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        return super.getNotificationBuilder(context, channelId)
                .setContentTitle(subject)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
    }
}
