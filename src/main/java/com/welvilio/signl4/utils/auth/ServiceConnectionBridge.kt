package com.welvilio.signl4.utils.auth

import android.content.ComponentName
import java.lang.ref.WeakReference

class ServiceConnectionBridge(connectionCallback: ConnectionCallback) : c.c.b.e() {
    /**
     * Held weakly so the bound connection does not keep the callback alive. Events arriving after
     * it is collected are dropped.
     */
    private val callbackRef = WeakReference(connectionCallback)

    override fun a(name: ComponentName, client: c.c.b.c) {
        callbackRef.get()?.onConnected(client)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        callbackRef.get()?.onDisconnected()
    }
}
