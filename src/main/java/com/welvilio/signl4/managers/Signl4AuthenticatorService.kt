/*
 * Creates a SignlAccountAuthenticator from the application context when the service starts, and
 * returns that authenticator's binder to every client that binds.
 */
package com.welvilio.signl4.managers

import android.app.Service
import android.content.Intent
import android.os.IBinder

class Signl4AuthenticatorService : Service() {
    private lateinit var authenticator: SignlAccountAuthenticator

    override fun onCreate() {
        val applicationContext = applicationContext
        authenticator = SignlAccountAuthenticator(applicationContext)
    }

    override fun onBind(intent: Intent): IBinder? {
        return authenticator.iBinder
    }
}
