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
 * The stub backend for the tests, started in-process on the free port that the build reserved;
 * Endpoint.LOCAL takes the same address from signl4.endpoint.
 */
object TestBackend {
    val server: StubBackend by lazy {
        StubBackend.start(java.net.URI(System.getProperty("signl4.endpoint")).port)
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
        // as the login screen does once the account is there: fetch the user
        val users = app.managerComponent.getUserManager()
        users.clearCache()
        waitUntil { users.getStatus() != null }
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The jobs queued or running in the app's job queue (which answers off the main thread only). */
    fun queuedJobs(): Int { var n = -1; Thread { n = app.appComponent.getJobManager().count() }.apply { start(); join() }; return n }
}
