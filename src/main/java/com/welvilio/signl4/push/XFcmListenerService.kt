/*
 * Receives Firebase Cloud Messaging callbacks and forwards them to the injected PushManager.
 * onCreate injects pushManager and gson through the application's manager component, and this must
 * happen before either callback touches those lateinit fields. Each incoming payload is parsed
 * with Gson into a BasePushInfo. It is then handed over together with whether the app has resumed
 * activities, so the push can be treated differently in foreground and background.
 */
package com.welvilio.signl4.push

import com.welvilio.signl4.AppController
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.auth.PushManager
import com.welvilio.signl4.models.push.BasePushInfo
import com.welvilio.signl4.utils.LogConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import javax.inject.Inject

class XFcmListenerService : FirebaseMessagingService() {
    @Inject
    internal lateinit var pushManager: PushManager
    @Inject
    internal lateinit var gson: Gson
    /**
     * This is resolved lazily on first access, which is the injection call in onCreate. It casts
     * the application to AppController.
     */
    private val appComponent: ApplicationGraph by lazy { (application as AppController).managerComponent }
    override fun onCreate() {
        super.onCreate()
        appComponent.injectFcmListenerService(this)
    }
    /**
     * Called when message is received.
     *
     * @param message  Firebase Cloud Messaging Message object containing the message payload.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // This is read once per message, and the same value feeds both the log line and
        // handlePush.
        val hasVisibleActivities = (application as AppController).hasResumedActivities()
        LogConfig.logger.info("Received new Push and app is ${if (hasVisibleActivities) "visible" else "in background"}: " + message.data)

        val pushInfo = BasePushInfo.fromPushData(message.data, gson)
        pushManager.handlePush(pushInfo, hasVisibleActivities)
    }
    /**
     * Called if token is updated.
     *
     * @param token The new token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogConfig.logger.debug("Refreshed token: $token")
        // The refreshed token is passed straight to pushManager.removePushById.
        pushManager.removePushById(token)
    }
}
