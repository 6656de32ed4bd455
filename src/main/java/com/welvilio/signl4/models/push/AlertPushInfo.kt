/*
 * Models an alert push: fillData reads the alert fields after the parent classes fill the text
 * fields, and getNotificationBuilder builds a maximum-priority notification. Tapping it opens the
 * alert details, and its action button broadcasts an acknowledgement. Both PendingIntents carry
 * the alert id under the same extra key and use request codes offset by the id's hash, so fillData
 * must run before the builder is asked for.
 */
package com.welvilio.signl4.models.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.push.NotificationActionReceiver
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity
import com.welvilio.signl4.utils.DateFormatter
import com.google.gson.Gson
import java.util.Date

class AlertPushInfo : TextPushInfo() {

    var alertId: String? = null
    var alertCreated: Date? = null
    var categoryId: String? = null
    /**
     * After fillData this is 1 for a missing, non-numeric or zero value, and any other number is
     * kept as parsed.
     */
    var requiredAcks = 0
    var alertCountOpen = 0

    override val pushType = PUSH_TYPE_ALERT

    companion object {
        private const val REQUEST_ID_ALERT_PUSH_ACK = 40
        const val REQUEST_ID_ALERT_PUSH_OPEN = 20
    }

    private fun getAckIntent(context: Context): PendingIntent {
        val intent = Intent(context, NotificationActionReceiver::class.java)
        intent.putExtra("EXTRA_STRING_ALERT_ID", alertId)
        intent.action = "NOTIFICATION_ACTION_ACKNOWLEDGE"

        // The request code is derived from the alert id, so each alert push gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT only refreshes the extras of the same alert.
        return PendingIntent.getBroadcast(context, REQUEST_ID_ALERT_PUSH_ACK + (alertId?.hashCode() ?: 0), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getTapIntent(context: Context): PendingIntent {
        val intent = Intent(context, AlertDetailsActivity::class.java)
        intent.putExtra("EXTRA_STRING_ALERT_ID", alertId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Uses the same per-alert request code scheme as the ack intent but on its own base of 20,
        // and a null alertId adds 0, leaving the bare base.
        return PendingIntent.getActivity(context, REQUEST_ID_ALERT_PUSH_OPEN + (alertId?.hashCode() ?: 0), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun fillData(data: Map<String, String>, gson: Gson) {
        super.fillData(data, gson)
        alertId = data["alertId"] ?: ""
        categoryId = data["categoryId"] ?: ""
        // For example, "3" gives 3, a missing key or "abc" gives 1, and "0" becomes 1 through the
        // check below.
        requiredAcks = data["reqAcks"]?.toIntOrNull() ?: 1
        if (requiredAcks == 0) {
            requiredAcks = 1
        }
        // When parseDate yields null, the current time is used as the creation date.
        alertCreated = DateFormatter.parseDate(data["alertCreated"]) ?: Date()
    }

    /**
     * PRIORITY_MAX is applied after the parent chain has set the default priority, so the last
     * setPriority call is the one that wins.
     */
    override fun getNotificationBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        return super.getNotificationBuilder(context, channelId)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(getTapIntent(context))
            .addAction(R.drawable.ic_popup_check, context.getString(R.string.push_alert_action_confirm), getAckIntent(context))
    }
}
