/*
 * Decides when to ask the user for an app review and carries out the request.
 * sendReviewNotification runs off the main thread; once the interval since the last recorded
 * request has passed, it stores an in-app alert and broadcasts its id. requestReview then tries
 * the Play in-app review flow and falls back to the store page. Both the flow's completion and the
 * fallback set a has-reviewed flag that stops further notifications. The last-request time and
 * that flag live in the given shared preferences.
 */
package com.welvilio.signl4.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import com.welvilio.signl4.R
import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.managers.auth.PushManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ReviewRequester(
    private val clock: Clock,
    val sharedPrefs: SharedPreferences,
    private val pushManager: PushManager
) {

    /**
     * The first call only records the current time and returns false, so the first notification
     * waits a full interval. Each true result also moves the stored time to now.
     */
    private fun shouldRequestReview(): Boolean {
        val currentTimestamp = clock.millis
        val lastRequestTimestamp = sharedPrefs.getLong("SHARED_LONG_LAST_REVIEW_REQUEST", -1)

        if (lastRequestTimestamp <= 0) {
            saveLastRequestTime(currentTimestamp)
            return false
        }

        return if (isIntervalElapsed(currentTimestamp, lastRequestTimestamp)) {
            saveLastRequestTime(currentTimestamp)
            true
        } else {
            false
        }
    }

    private fun isIntervalElapsed(current: Long, last: Long): Boolean {
        // Example: with last at 0 and current at two days, elapsed is 172,800,000 ms. That is
        // enough when trusted, but short of the 2,592,000,000 ms needed otherwise.
        val elapsed = current - last
        return if (Analytics.instance.isCertTrusted()) {
            elapsed >= REVIEW_INTERVAL_DEV
        } else {
            elapsed >= REVIEW_INTERVAL_PROD
        }
    }

    private fun canRequestReview(): Boolean {
        val hasReviewed = sharedPrefs.getBoolean("SHARED_BOOL_HAS_REVIEWED", false)
        // Because of short-circuit order, once the user has reviewed, shouldRequestReview is not
        // called and the stored time stops changing.
        return !hasReviewed && shouldRequestReview()
    }

    private fun openPlayStore(activity: Activity) {
        // The flag is set before the store is opened, whether or not a store app can handle the
        // intent.
        sharedPrefs.edit().putBoolean("SHARED_BOOL_HAS_REVIEWED", true).apply()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.alerts")
        intent.setPackage("com.android.vending")
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    private fun launchReviewFlow(
        activity: Activity,
        reviewManager: ReviewManager,
        info: ReviewInfo
    ) {
        val flow = reviewManager.launchReviewFlow(activity, info)
        flow.addOnCompleteListener(object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                // Runs whether the flow succeeded or not, so the notification is not offered
                // again.
                sharedPrefs.edit().putBoolean("SHARED_BOOL_HAS_REVIEWED", true).apply()
            }
        })
    }

    private fun saveLastRequestTime(lastRequestTimestamp: Long) {
        sharedPrefs.edit()
            .putLong("SHARED_LONG_LAST_REVIEW_REQUEST", lastRequestTimestamp)
            .apply()
    }

    fun sendReviewNotification(context: Context) {
        Validation.ensureNotMainThread()

        if (!canRequestReview())
            return

        val alert = AlertRecord()
        // The title serves as the notification id, and isReviewNotification matches this same
        // text.
        alert.title = "NOTIFICATION_ID_REVIEW_REQUEST"
        alert.message = context.getString(R.string.review_request_text)
        alert.receivedAt = clock.now
        alert.priority = 2
        // addPush returns the stored alert, and its title is what receivers get as the id extra.
        val savedS4Notification = pushManager.addPush(alert)

        // broadcast notification received
        val intent = Intent("FILTER_S4NOTIFICATION_RECEIVED")
        intent.putExtra("EXTRA_STRING_S4NOTIFICATION_ID", savedS4Notification.title)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun isReviewNotification(id: String): Boolean {
        return id == "NOTIFICATION_ID_REVIEW_REQUEST"
    }

    fun requestReview(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity.applicationContext)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
            override fun onComplete(reviewRequest: Task<ReviewInfo>) {
                if (reviewRequest.isSuccessful) {
                    launchReviewFlow(activity, reviewManager, reviewRequest.result)
                } else {
                    openPlayStore(activity)
                }
            }
        })
    }

    companion object {
        private const val REVIEW_INTERVAL_PROD = 30L * 24 * 60 * 60 * 1000 // 30 days
        private const val REVIEW_INTERVAL_DEV = 2L * 24 * 60 * 60 * 1000   // 2 days
    }
}
