/*
 * Robolectric tests drive the logged-out flows: the launcher picking the maintenance or
 * authentication screen, password login, the login/signup switch across a rotation, field
 * validation, signup with activation, and the password reset dialog. Each flow calls
 * TestBackend.useStubBackend before building the launcher. The started helper polls nextStarted
 * for the intent a screen fires, and that intent is handed to Robolectric to build the next
 * screen. Maintenance windows are written as Remote Config defaults relative to the current clock.
 * The maintenance test puts an ended window back in a finally block, so the other tests start
 * outside it.
 */
package com.welvilio.signl4.jobs

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.internal.bind.util.ISO8601Utils
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.ui.launch.MaintenanceActivity
import com.welvilio.signl4.ui.login.ActivationActivity
import com.welvilio.signl4.ui.login.AuthenticationActivity
import com.welvilio.signl4.ui.login.ForgotPasswordDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.Date

/** Jobs 2-5. Logins use carla@example.com, whose password no other test changes. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Used as the login address, the expected account name and the reset-mail recipient; the reset
     * test counts mails to it before acting, so earlier resets do not matter.
     */
    private val carla = "carla@example.com"

    /** skipOthers: the maintenance check waits for Remote Config's fetch, which may end after the splash has started the next screen. */
    private fun started(from: Activity, type: Class<*>, skipOthers: Boolean = false): Intent {
        var next: Intent? = null
        // Each poll takes nextStarted's result. Without skipOthers the first intent ends the wait,
        // even one for another class, and the assertion below then reports both class names. With
        // skipOthers, intents for other screens are passed over until the expected one comes.
        waitUntil(30) { next = nextStarted(from); next != null && (!skipOthers || next!!.component!!.className == type.name) }
        assertEquals(type.name, next!!.component!!.className)
        return next!!
    }

    /** The logged-out start: the launcher opens the authentication screen through the app's authenticator. */
    private fun authController(): ActivityController<AuthenticationActivity> {
        TestBackend.useStubBackend()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The intent the launcher fired is passed in, so the authentication screen starts with
        // whatever extras the launcher set.
        return Robolectric.buildActivity(AuthenticationActivity::class.java, started(launcher, AuthenticationActivity::class.java)).setup()
    }

    private fun authScreen() = authController().get()

    /**
     * The authentication screen opens on the signup form (the signup test types into signup_email
     * straight away), so the switch is clicked to reach the login form; the idle lets the switch
     * take effect before fields are looked up.
     */
    private fun loginScreen() = authScreen().also { it.findViewById<Button>(R.id.account_switch).performClick(); idle(500) }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.hint(id: Int) = findViewById<TextInputLayout>(id).hint.toString()

    /** Hands a maintenance window in as Remote Config's server would (the value ends up under the same key). */
    private fun maintenance(startMs: Long, endMs: Long) {
        val now = System.currentTimeMillis()
        // The offsets are relative to now: (-60_000, 60_000) gives a window that began a minute
        // ago and ends in a minute, (60_000, 120_000) one that has not started, and (-60_000,
        // -1_000) one that ended a second ago.
        val json = """{"start":"${ISO8601Utils.format(Date(now + startMs))}","end":"${ISO8601Utils.format(Date(now + endMs))}"}"""
        val task = Firebase.remoteConfig.setDefaultsAsync(mapOf("server_maintenance" to json))
        // The defaults are set asynchronously; waiting for the task means the next launcher reads
        // the new window.
        waitUntil { task.isComplete }
    }

    /** Runs the app for a while, for what must not happen. */
    private fun idle(ms: Long) = (System.currentTimeMillis() + ms).let { end -> waitUntil { System.currentTimeMillis() > end } }

    @Test
    fun maintenanceWindowOpensTheMaintenanceScreenUntilItIsOver() {
        try {
            maintenance(-60_000, 60_000)
            TestBackend.useStubBackend()
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            val screen = Robolectric.buildActivity(MaintenanceActivity::class.java, started(launcher, MaintenanceActivity::class.java, skipOthers = true)).setup()
            // After a second inside the window, the maintenance screen must not have moved on.
            idle(1_000)
            assertNull(nextStarted(screen.get()))
            maintenance(-60_000, -1_000)
            // Once the window lies in the past, pausing and resuming makes the screen check again,
            // and it hands back to the launcher.
            screen.pause().resume()
            started(screen.get(), LauncherActivity::class.java)
        } finally {
            // Runs even when an assertion fails, so no later test starts inside the window.
            maintenance(-60_000, -1_000)
        }
    }

    @Test
    fun noMaintenanceOutsideTheWindow() {
        maintenance(60_000, 120_000)
        TestBackend.useStubBackend()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        started(launcher, AuthenticationActivity::class.java)
    }

    @Test
    fun passwordLoginStoresTheAccountAndOpensTheDashboard() {
        val auth = loginScreen()
        auth.type(R.id.LOGIN_EMAIL, carla)
        auth.type(R.id.LOGIN_PASSWORD, "carla-secret")
        auth.findViewById<Button>(R.id.LOGIN_BUTTON).performClick()
        started(auth, DashboardActivity::class.java)
        // single() also checks that exactly one account of this type is stored.
        assertEquals(carla, AccountManager.get(app).getAccountsByType("com.welvilio.signl4.ACCOUNT").single().name)
        assertEquals(carla, app.managerComponent.getUserManager().getStatus()!!.email)
    }

    @Test
    fun loginFormKeepsItsSwitchToSignupAfterRotation() {
        // the user turns the phone on the login form, then taps the switch: the signup form opens, the button offers the way back
        val screen = authController()
        // Switches to the login form and lets it settle; recreate then rebuilds the activity as a
        // rotation would.
        screen.get().findViewById<Button>(R.id.account_switch).performClick(); idle(500)
        val auth = screen.recreate().get()
        val switch = auth.findViewById<Button>(R.id.account_switch)
        assertEquals(auth.getString(R.string.login_switch_to_signup), switch.text.toString())
        switch.performClick(); idle(500)
        assertNull(auth.findViewById<View>(R.id.LOGIN_EMAIL))
        assertNotNull(auth.findViewById<View>(R.id.signup_email))
        assertEquals(auth.getString(R.string.signup_switch_to_login), switch.text.toString())
    }

    @Test
    fun wrongPasswordAndEmptyOrBadFieldsShowHintsAndStay() {
        val auth = loginScreen()
        val login = auth.findViewById<Button>(R.id.LOGIN_BUTTON)
        // The invalid-address hint appears as the text changes, without a click.
        auth.type(R.id.LOGIN_EMAIL, "carla@")
        assertEquals(auth.getString(R.string.error_invalid_email), auth.hint(R.id.LOGIN_EMAIL_LAYOUT))
        auth.type(R.id.LOGIN_EMAIL, carla)
        assertFalse(login.isEnabled) // empty password
        auth.type(R.id.LOGIN_PASSWORD, "wrong")
        login.performClick()
        // The credentials hint only appears once the backend has refused the wrong password, so it
        // is waited for.
        waitUntil { auth.hint(R.id.LOGIN_EMAIL_LAYOUT) == auth.getString(R.string.login_credentials_invalid) }
        assertFalse(auth.isFinishing)
        assertNull(nextStarted(auth))
    }

    @Test
    fun signupThenActivationWithTheMailedCode() {
        val server = TestBackend.useStubBackend()
        // The nanoTime suffix gives each run a new address, so signup never meets an existing
        // user.
        val mail = "new-${System.nanoTime()}@example.com"
        val auth = authScreen()
        auth.type(R.id.signup_email, mail)
        auth.findViewById<Switch>(R.id.signup_terms_and_privacy_check).isChecked = true
        auth.findViewById<Button>(R.id.signup_button).performClick()
        val activation = Robolectric.buildActivity(ActivationActivity::class.java, started(auth, ActivationActivity::class.java)).setup().get()
        val code = server.lastActivationCode()
        // Always types a wrong code: "1111" when the real code is "0000", otherwise "0000".
        activation.type(R.id.code_input_hidden, if (code == "0000") "1111" else "0000")
        waitUntil { activation.findViewById<EditText>(R.id.code_input_hidden).text.isEmpty() } // refused: shaken and cleared
        assertFalse(activation.isFinishing)
        activation.type(R.id.code_input_hidden, code)
        waitUntil { activation.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activation).resultCode)
        assertEquals(2, server.user(mail)!!.get("status").asInt)
        // Robolectric does not pass the activation result back to the authentication screen, so
        // RESULT_OK is delivered by hand; the authentication screen then opens the dashboard.
        shadowOf(auth).receiveResult(Intent(auth, ActivationActivity::class.java), Activity.RESULT_OK, null)
        started(auth, DashboardActivity::class.java)
    }

    @Test
    fun forgotPasswordSendsTheMailAndPrefillsTheLogin() {
        val server = TestBackend.useStubBackend()
        // Counted before the reset, so the assertion below checks for exactly one new mail.
        val sent = server.messages().count { it == "$carla: reset password" }
        val auth = loginScreen()
        auth.findViewById<Button>(R.id.RESET_PASSWORD_BUTTON).performClick()
        waitUntil { auth.supportFragmentManager.findFragmentByTag("resetPassword") != null }
        val dialog = (auth.supportFragmentManager.findFragmentByTag("resetPassword") as ForgotPasswordDialog).dialog!!
        // An unknown address must be refused with the error hint while the dialog stays open.
        dialog.findViewById<EditText>(R.id.forgot_password_input).setText("nobody@example.com")
        dialog.findViewById<Button>(R.id.forgot_password_send).performClick()
        val hint = dialog.findViewById<TextInputLayout>(R.id.forgot_password_input_layout)
        waitUntil { hint.hint == auth.getString(R.string.login_forgot_password_error) }
        dialog.findViewById<EditText>(R.id.forgot_password_input).setText(carla)
        dialog.findViewById<Button>(R.id.forgot_password_send).performClick()
        // A successful send closes the dialog.
        waitUntil { !dialog.isShowing }
        assertEquals(sent + 1, server.messages().count { it == "$carla: reset password" })
        assertEquals(carla, auth.findViewById<EditText>(R.id.LOGIN_EMAIL).text.toString())
        assertEquals(auth.getString(R.string.login_email_hint_password_reset), auth.hint(R.id.LOGIN_PASSWORD_LAYOUT))
    }
}
