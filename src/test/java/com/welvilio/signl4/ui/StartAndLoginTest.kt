package com.welvilio.signl4.ui

import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.ui.login.AuthenticationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    @Test
    fun loggedOutStartShowsLoginAfterTheSplash() {
        TestBackend.useStubBackend()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitUntil { next = nextStarted(launcher); next != null }
        assertEquals(AuthenticationActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun loggedInStartOpensTheDashboard() {
        loggedOutStartShowsLoginAfterTheSplash()
        TestBackend.loginAs("anna@example.com", "anna-secret")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitUntil { next = nextStarted(launcher); next != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
    }
}
