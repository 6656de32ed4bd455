/*
 * Handles taps on alert notification action buttons. For the acknowledge action, it acknowledges
 * the alert named in the intent on a background coroutine. For every broadcast it handles, it also
 * cancels the notification with id 1. Injection through the application's manager component runs
 * first in onReceive, because the coroutine reads the lateinit use case.
 */
package com.welvilio.signl4.push

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welvilio.signl4.AppController
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.utils.LogConfig
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationActionReceiver : BroadcastReceiver() {
    companion object
    private var appComponent: ApplicationGraph? = null
    @Inject lateinit var acknowledgeAlert: AcknowledgeAlert
    /**
     * The coroutine runs on Dispatchers.Default, so the synchronous executeSync call stays off the
     * main thread, and onReceive returns without waiting for it. It does nothing when UserContext
     * is not valid or the intent has no alert id extra.
     */
    private fun acknowledgeAlert(intent: Intent) = GlobalScope.launch(Dispatchers.Default) {
        if (UserContext.isValid) {
            val alertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID") ?: return@launch
            acknowledgeAlert.executeSync(AcknowledgeAlert.AcknowledgeParams(alertId, UserContext.userId))
        }
    }
    override fun onReceive(context: Context, intent: Intent) {
        val appController = context.applicationContext as AppController
        if (appComponent == null) {
            // This fills acknowledgeAlert. Reading that lateinit field before injection would
            // throw.
            appController.managerComponent.injectActionReceiver(this)
        }
        val action = intent.action
        if (action == "NOTIFICATION_ACTION_ACKNOWLEDGE") {
            acknowledgeAlert(intent)
        }
        // The alert notification is always dismissed, whatever the action was
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // The safe cast yields null if the service is missing or of another type. In that case
        // only a warning is logged and nothing is cancelled.
        if (notificationManager != null) {
            notificationManager.cancel(1)
        } else {
            LogConfig.logger.warn("Could not cancel message with id 1 for alert")
        }
    }
}
