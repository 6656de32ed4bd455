/*
 * Models an informational push. fillData reads the date, severity, category and a JSON list of
 * references. The notification builder picks its priority from the category and its tap target
 * from the references. A type-3 reference with an id sends the tap to that alert's details,
 * scrolled to its annotation, and otherwise the tap opens the dashboard.
 */
package com.welvilio.signl4.models.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.utils.DateFormatter
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Date

class InfoPushMessage : TextPushInfo() {

    var creationDate: Date? = null
    var severity = 0
    var category = 0
    var references: Array<Reference>? = null
    /**
     * fillData never sets this, and while it is null the notification shows no large icon.
     */
    var largeIcon: Bitmap? = null

    // Some categories are shown with maximum priority
    private val priority: Int
            get() = when (category) {
                4003, 4004, 4500,
                3001, 3002, 3003 -> NotificationCompat.PRIORITY_MAX
                else -> NotificationCompat.PRIORITY_DEFAULT
            }

    override var pushType = PUSH_TYPE_INFO

    companion object {

        private const val REQUEST_ID_INFO_PUSH_OPEN = 30
    }

    // Reference type 1 points to a user
    val userReference: Reference?
        get() {
            if (references == null) return null
            // Returns the first matching entry in array order, so any later user references are
            // ignored.
            for (reference in references!!) {
                if (reference.referenceType == 1 && !reference.referenceId.isNullOrEmpty()) return reference
            }
            return null
        }

    // Reference type 3 points to an alert
    val alertReference: Reference?
        get() {
            if (references == null) return null
            for (reference in references!!) {
                if (reference.referenceType == 3 && !reference.referenceId.isNullOrEmpty()) return reference
            }
            return null
        }

    private fun getTapIntent(context: Context): PendingIntent =
        alertReference?.let {
            val intent = Intent(context, AlertDetailsActivity::class.java)
            intent.putExtra("EXTRA_STRING_ALERT_ID", it.referenceId)
            intent.putExtra("EXTRA_BOOL_SCROLL_TO_ANNOTATION", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // The request code is derived from the alert id, so each referenced alert gets its own
            // PendingIntent, apart from the alert push's own tap.
            PendingIntent.getActivity(context, REQUEST_ID_INFO_PUSH_OPEN + it.referenceId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } ?: run {
            // Reached when references are null or no type-3 entry has a non-empty id.
            val intent = Intent(context, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // The request code is fixed, so every info push without an alert reference shares one
            // PendingIntent, and FLAG_UPDATE_CURRENT just refreshes it.
            PendingIntent.getActivity(context, REQUEST_ID_INFO_PUSH_OPEN, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

    override fun fillData(data: Map<String, String>, gson: Gson) {
        super.fillData(data, gson)
        creationDate = DateFormatter.parseDate(data["crtd"]) ?: Date()
        severity = data["sev"]?.toIntOrNull() ?: 0
        category = data["cat"]?.toIntOrNull() ?: 0
        // A missing "references" entry leaves this null, which both reference getters treat as no
        // match.
        references = gson.fromJson(data["references"], Array<Reference>::class.java)
    }

    /**
     * The category-based priority is set last, so it replaces the default priority from the parent
     * builders.
     */
    override fun getNotificationBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        return super.getNotificationBuilder(context, channelId)
                .setLargeIcon(largeIcon)
                .setContentIntent(getTapIntent(context))
                .setPriority(priority)
    }

    data class Reference(
            @SerializedName(value = "refType")
            var referenceType: Int = 0,

            @SerializedName(value = "refId")
            var referenceId: String? = null)
}
