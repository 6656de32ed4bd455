package com.welvilio.signl4

import android.app.Activity
import android.content.Intent
import com.welvilio.signl4.network.endpoint.EndpointStorage
import com.welvilio.signl4.utils.md5
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.backend.StubBackend
import java.time.Duration

/**
 * The stub backend for the tests of one Robolectric sandbox, started on a free port before the
 * app first reads its endpoint; Endpoint.LOCAL takes its address from signl4.endpoint.
 */
object TestBackend {
    val server: StubBackend by lazy {
        StubBackend.start(0).also { System.setProperty("signl4.endpoint", it.baseUrl()) }
    }

    val app: AppController get() = RuntimeEnvironment.getApplication() as AppController

    /** Points the started app at the stub backend, as the endpoint selection does. */
    fun useStubBackend(): StubBackend {
        val server = server
        app.appComponent.getEventBus().endpoint = EndpointStorage.Endpoint.LOCAL
        return server
    }

    /** Runs the main looper (its clock included) and lets background threads work until done. */
    fun waitUntil(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** Logs in through the app's own account manager, with the password's md5 as the login screen sends it. */
    fun loginAs(mail: String, password: String) {
        useStubBackend()
        val auth = app.managerComponent.getAccountService()
        Thread { auth.saveCredentials(mail, password.md5()) }.apply { start(); join() }
        waitUntil { auth.isLoggedIn() }
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
