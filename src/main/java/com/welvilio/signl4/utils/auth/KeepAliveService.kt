/*
 * A bound service that gives every client the same Binder and does nothing else.
 */
package com.welvilio.signl4.utils.auth

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class KeepAliveService : Service() {
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    companion object {
        private val binder = Binder()
    }
}
