/*
 * Forwards Custom Tabs connect and disconnect events to a ConnectionCallback held weakly, so the
 * connection does not keep its owner alive. Once the owner has been collected, events are dropped.
 */
package com.welvilio.signl4.utils.auth

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import android.content.ComponentName
import java.lang.ref.WeakReference

class ServiceConnectionBridge(connectionCallback: ConnectionCallback) : CustomTabsServiceConnection() {
    private val callbackRef = WeakReference(connectionCallback)

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        callbackRef.get()?.onConnected(client)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        callbackRef.get()?.onDisconnected()
    }
}
