/*
 * Binds to a browser's Custom Tabs service and opens authentication URIs in a tab tied to one
 * session. connect starts the bind, and the bridge then calls onConnected. onConnected stores the
 * client and releases a latch that openAuthUri, through getSession, waits on for up to five
 * seconds. disconnect unbinds and clears the client and session.
 */
package com.welvilio.signl4.utils.auth

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession

import android.content.Context
import android.net.Uri
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.LogConfig
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class CustomTabsAuthHelper(context: Context) : ConnectionCallback {

    /**
     * Held weakly so the helper does not keep the context alive. Methods return early once the
     * context is gone.
     */
    private val contextRef = WeakReference(context)
    private val clientRef = AtomicReference<CustomTabsClient>()
    private var session: CustomTabsSession? = null
    private var connection: ServiceConnectionBridge? = null
    private var packageName: String? = null
    private val timeoutSeconds: Long = 5

    /**
     * The latch counts down only once, so after the first connection or interrupt, every later
     * wait returns at once.
     */
    private val bindLatch = CountDownLatch(1)

    private fun awaitClient(): CustomTabsClient? {
        try {
            bindLatch.await(timeoutSeconds, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogConfig.logger.info("Interrupted while waiting for browser connection")
            bindLatch.countDown()
        }

        return clientRef.get()
    }

    private fun getSession(): CustomTabsSession? {
        // Without a client the cached session is dropped; otherwise one session is created and
        // then reused.
        if (awaitClient() == null) {
            session = null
        } else if (session == null) {
            val builder = clientRef.get().newSession(AuthSessionCallback())
            session = builder
        }

        return session
    }

    override fun onDisconnected() {
        clientRef.set(null)
    }

    override fun onConnected(client: CustomTabsClient) {
        // The latch opens only after clientRef is set, so a woken waiter sees the client.
        client.warmup(0)
        clientRef.set(client)
        bindLatch.countDown()
    }

    @Synchronized
    fun connect() {
        if (clientRef.get() != null) {
            return
        }

        val context = contextRef.get() ?: return

        // The package is looked up once and cached. If none is found, nothing is bound and
        // openAuthUri returns false after the wait.
        if (packageName.isNullOrEmpty()) {
            packageName = ExternalAccountHelper.findCustomTabsPackage(context)
            if (packageName == null) {
                connection = null
                return
            }
        }

        val bridge = ServiceConnectionBridge(this)
        CustomTabsClient.bindCustomTabsService(context, packageName, bridge)
        connection = bridge
    }

    @Synchronized
    fun disconnect() {
        // Does nothing unless a bind has been recorded.
        connection?.let { connection ->
            contextRef.get()?.unbindService(connection)
            session = null
            clientRef.set(null)
            this.connection = null
        }
    }

    class AuthSessionCallback : CustomTabsCallback()

    fun openAuthUri(authUri: Uri): Boolean {
        val context = contextRef.get() ?: return false
        val authSession = getSession() ?: return false

        /**
         * Hints the URI to the browser before the tab is launched.
         */
        authSession.mayLaunchUrl(authUri, null, null)

        val builder = CustomTabsIntent.Builder(authSession)
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary)).setShowTitle(true)
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(context, authUri)

        return true
    }
}
