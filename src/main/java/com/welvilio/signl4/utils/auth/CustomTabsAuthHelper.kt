package com.welvilio.signl4.utils.auth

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
     * Held weakly so the helper does not keep the context alive.
     */
    private val contextRef = WeakReference(context)
    private val clientRef = AtomicReference<c.c.b.c>()
    private var session: c.c.b.f? = null
    private var connection: ServiceConnectionBridge? = null
    private var packageName: String? = null
    private val timeoutSeconds: Long = 5

    /**
     * Counted down only once, by onConnected or on interruption. After that, every later wait
     * returns at once, even after a disconnect.
     */
    private val bindLatch = CountDownLatch(1)

    /**
     * Waits at most 5 seconds. On timeout it returns whatever clientRef holds, which may be null.
     */
    private fun awaitClient(): c.c.b.c? {
        try {
            bindLatch.await(timeoutSeconds, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogConfig.info("Interrupted while waiting for browser connection")
            bindLatch.countDown()
        }

        return clientRef.get()
    }

    private fun getSession(): c.c.b.f? {
        // The session is cached per client and dropped when no client is available.
        if (awaitClient() == null) {
            session = null
        } else if (session == null) {
            val builder = clientRef.get().c(AuthSessionCallback())
            session = builder
        }

        return session
    }

    override fun onDisconnected() {
        clientRef.set(null)
    }

    override fun onConnected(client: c.c.b.c) {
        client.e(0)
        clientRef.set(client)
        bindLatch.countDown()
    }

    @Synchronized
    fun connect() {
        if (clientRef.get() != null) {
            return
        }

        val context = contextRef.get() ?: return

        // The package name is looked up once and reused by later connects.
        if (packageName.isNullOrEmpty()) {
            packageName = ExternalAccountHelper.findCustomTabsPackage(context)
            // Without a matching browser package, no bind is attempted.
            if (packageName == null) {
                connection = null
                return
            }
        }

        val bridge = ServiceConnectionBridge(this)
        c.c.b.c.a(context, packageName, bridge)
        connection = bridge
    }

    @Synchronized
    fun disconnect() {
        // Does nothing unless connect has bound a connection.
        connection?.let { connection ->
            contextRef.get()?.unbindService(connection)
            session = null
            clientRef.set(null)
        }
    }

    class AuthSessionCallback : c.c.b.b()

    fun openAuthUri(authUri: Uri): Boolean {
        val context = contextRef.get() ?: return false
        val authSession = getSession() ?: return false

        authSession.f(authUri, null, null)

        val builder = c.c.b.d.a(authSession)
        builder.e(ContextCompat.getColor(context, R.color.colorPrimary)).d(true)
        val customTabsIntent = builder.a()
        customTabsIntent.a(context, authUri)

        return true
    }
}
