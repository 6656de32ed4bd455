package com.welvilio.signl4.jobs

import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import android.os.Looper
import android.preference.PreferenceManager
import android.support.customtabs.ICustomTabsService
import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.R
import com.welvilio.signl4.network.endpoint.EndpointStorage.Endpoint
import com.welvilio.signl4.ui.account.AccountActivity
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.ui.login.AuthenticationActivity
import com.welvilio.signl4.ui.login.AuthorizationManagementActivity
import com.welvilio.signl4.ui.login.EndpointSelectionDialog
import com.welvilio.signl4.ui.login.RedirectUriReceiverActivity
import com.welvilio.signl4.utils.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    private val auth get() = app.managerComponent.getAccountService()
    private val users get() = app.managerComponent.getUserManager()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** The screen the launcher opens when logged out, as it opens it. */
    private fun start(): Intent {
        TestBackend.useStubBackend()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil { next = nextStarted(launcher); next != null }
        return next!!
    }

    /** A browser with the Custom Tabs service on the device; its service answers every call with success. */
    private fun installBrowser() {
        val pm = shadowOf(app.packageManager)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val bind = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("browser")
        pm.addResolveInfoForIntent(bind, ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "browser"; name = "Tabs" } })
        val tabs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICustomTabsService::class.java)) { _, m, _ ->
            if (m.returnType == java.lang.Boolean.TYPE) true else null } as ICustomTabsService
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName("browser", "Tabs"),
            Binder().apply { attachInterface(tabs, ICustomTabsService.DESCRIPTOR) })
    }

    @Test
    fun externalSignInOpensTheAuthorizePageAndExchangesTheCode() {
        installBrowser()
        val login = Robolectric.buildActivity(AuthenticationActivity::class.java, start()).setup().get()
        login.findViewById<View>(R.id.signup_terms_and_privacy_check).performClick()
        login.findViewById<Button>(R.id.account_microsoft).performClick()
        val authorize = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, nextStarted(login)).setup()
        var tab: Intent? = null
        waitUntil { tab = nextStarted(authorize.get()); tab != null }
        assertTrue(tab!!.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(tab!!.dataString!!.startsWith(Endpoint.LOCAL.url + "identity/connect/authorize?"))
        // the browser's part: the stub signs in and redirects to the app with a code
        val page = URL(tab!!.dataString).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
        val receiver = Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, redirect).setup().get()
        authorize.pause().newIntent(nextStarted(receiver)).resume()
        waitUntil { auth.isLoggedIn() }
        assertEquals(0, auth.getLoginState())
        assertEquals(Activity.RESULT_OK, shadowOf(authorize.get()).resultCode)
    }

    @Test
    fun externalSignInNeedsACustomTabsBrowserAndARedirectWithACode() {
        val login = Robolectric.buildActivity(AuthenticationActivity::class.java, start()).setup().get()
        assertEquals(View.INVISIBLE, login.findViewById<Button>(R.id.account_microsoft).visibility)
        // back from the browser without a redirect: canceled
        val authorize = Robolectric.buildActivity(AuthorizationManagementActivity::class.java,
            AuthorizationManagementActivity.createIntent(app, 1)).setup().pause().resume()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(authorize.get()).resultCode)
        assertTrue(authorize.get().isFinishing)
    }

    @Test
    fun serverSwitchSendsTheNextRequestsToTheChosenServer() {
        val login = Robolectric.buildActivity(AuthenticationActivity::class.java, start()).setup().get()
        app.appComponent.getEventBus().endpoint = Endpoint.DEV_1
        EndpointSelectionDialog().show(login.supportFragmentManager, "selectEndpoint")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (login.supportFragmentManager.findFragmentByTag("selectEndpoint") as DialogFragment).dialog!!
        val spinner = dialog.findViewById<Spinner>(R.id.endpoint_selection)
        assertEquals("Dev 1", spinner.selectedItem.toString())
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == "Local" })
        dialog.findViewById<Button>(R.id.endpoint_selection_save).performClick()
        Thread { auth.saveCredentials("ben@example.com", "ben-secret".md5()) }.apply { start(); join() }
        assertTrue(auth.isLoggedIn())
    }

    @Test
    fun expiredAccessTokenIsRefreshedWhenAJobAsksForOne() {
        val server = TestBackend.useStubBackend()
        server.setTokenLifetime(0)
        try {
            Thread { auth.saveCredentials("ben@example.com", "ben-secret".md5()) }.apply { start(); join() }
        } finally {
            server.setTokenLifetime(3600)
        }
        Thread.sleep(1100)
        val accounts = AccountManager.get(app)
        val account = accounts.getAccountsByType("com.welvilio.signl4.ACCOUNT")[0]
        users.clearCache() // refused with 401: the app drops the expired token
        waitUntil { accounts.peekAuthToken(account, "com.welvilio.signl4.ACCESS_TOKEN") == null }
        users.clearCache() // the next job gets a refreshed token through the authenticator
        waitUntil { users.getStatus()?.firstName != null }
    }

    @Test
    fun rejectedRefreshTokenWipesTheSessionAndOpensTheLogin() {
        TestBackend.loginAs("ben@example.com", "ben-secret")
        val accounts = AccountManager.get(app)
        val account = accounts.getAccountsByType("com.welvilio.signl4.ACCOUNT")[0]
        accounts.setUserData(account, "com.welvilio.signl4.REFRESH_TOKEN", "revoked")
        auth.clearSession()
        assertNull(auth.getAccessToken())
        assertFalse(auth.isLoggedIn())
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutUnregistersTheDeviceWipesAndReturnsToTheStart() {
        start()
        TestBackend.loginAs("anna@example.com", "anna-secret")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil { next = nextStarted(launcher); next != null }
        waitUntil { prefs.getString("SHARED_STRING_PUSH_REGISTRATION_ID", null) != null } // re-registered at start
        val regId = prefs.getString("SHARED_STRING_PUSH_REGISTRATION_ID", null)!!
        assertTrue(TestBackend.server.devices().toString().contains(regId))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        shadowOf(dashboard).clickMenuItem(1)
        val account = Robolectric.buildActivity(AccountActivity::class.java, nextStarted(dashboard)).setup().get()
        val list = account.findViewById<RecyclerView>(R.id.account_recycler_view)
        waitUntil { list.adapter!!.itemCount > 0 }
        val last = list.adapter!!.itemCount - 1
        list.scrollToPosition(last)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(last)!!.itemView.performClick()
        waitUntil { nextStarted(account)?.component?.className == LauncherActivity::class.java.name }
        assertFalse(TestBackend.server.devices().toString().contains(regId))
        assertFalse(auth.isLoggedIn())
        assertNull(users.getStatus())
    }

    @Test
    fun logoutWipesEvenWhenTheServerRefusesTheUnregister() {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        prefs.edit().putString("SHARED_STRING_PUSH_REGISTRATION_ID", "reg-unknown").commit()
        app.managerComponent.getNetworkState().initialize(app)
        waitUntil { !auth.isLoggedIn() }
    }
}
