/*
 * Drives the app's push handling through an XFcmListenerService that Robolectric sets up. Each
 * test logs a user in against TestBackend, calls onNewToken or onMessageReceived with a data map,
 * then uses waitUntil to poll until the effect shows in the local SQLite tables, the shadow
 * NotificationManager, or the test server's device and delivery lists. startAs must run before any
 * push, because it creates the service that fcm holds. @Before does this for Anna; tests that
 * switch user wipe the account data first and call it again.
 */
package com.welvilio.signl4.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.R
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.managers.PushMessageHandler
import com.welvilio.signl4.ui.dashboard.DashboardAdapter
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries
import com.welvilio.signl4.usecases.push.SendPushDelivery
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.push.XFcmListenerService
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.usecases.permissions.HasPermission
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions
import com.welvilio.signl4.ui.launch.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * A getter, so every access reads TestBackend.server anew instead of holding a value from
     * construction.
     */
    private val server get() = TestBackend.server
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * The Robolectric shadow shows what the app posted, keyed by notification id.
     */
    private val shownNotifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Set only by startAs; push before any startAs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var fcm: XFcmListenerService

    @Before
    fun startLoggedIn() = startAs("anna@example.com", "anna-secret")

    /**
     * Login comes first, then a fresh service replaces fcm, so a second call after a wipe leaves
     * the test with a new service for the new user.
     */
    private fun startAs(mail: String, password: String) {
        TestBackend.loginAs(mail, password)
        fcm = Robolectric.setupService(XFcmListenerService::class.java)
    }

    /** The FCM host's part: a push with the data keys BasePushInfo reads. */
    private fun push(vararg data: Pair<String, String>) =
        fcm.onMessageReceived(RemoteMessage.Builder("sender@fcm.example").setData(mapOf(*data)).build())

    /**
     * Reads every Signl row and filters in memory; gives null until the push has been stored, so
     * callers poll it inside waitUntil.
     */
    private fun local(alertId: String) = SQLite.select().from(Signl::class.java).queryList().firstOrNull { it.id == alertId }

    /**
     * A type "1" push for category cat-facility whose channelId is built from the message id, e.g.
     * msg-j11 gives ch-msg-j11.
     */
    private fun alertPush(alertId: String, messageId: String) = push("type" to "1", "id" to messageId, "channelId" to "ch-$messageId",
        "alertId" to alertId, "subj" to "Water leak", "txt" to "Basement", "categoryId" to "cat-facility")

    @Test
    fun deviceIsRegisteredUpdatedAndUnregistered() {
        fcm.onNewToken("tok-j10")
        var regId: String? = null
        // The registration id is written to the preferences only once the device is registered, so
        // it is polled until non-null and captured for the checks below.
        waitUntil { regId = prefs.getString("SHARED_STRING_PUSH_REGISTRATION_ID", null); regId != null }
        // first throws if the server holds no device with that id, which fails the test at once.
        val device = server.devices().map { it.asJsonObject }.first { it["regid"].asString == regId }
        assertEquals("tok-j10", device["addr"].asString)
        assertEquals("u-anna", device["usrid"].asString)
        fcm.onNewToken("tok-j10-new")
        // The same regid must now carry the new address: a token change updates the device record
        // instead of adding one.
        waitUntil { server.devices().any { it.asJsonObject["regid"].asString == regId && it.asJsonObject["addr"].asString == "tok-j10-new" } }
        app.managerComponent.getNetworkState().initialize(app) // logout
        // The wait only ends once no device with the saved regid is left on the server.
        waitUntil { server.devices().none { it.asJsonObject["regid"].asString == regId } }
    }

    @Test
    fun alertPushInTheBackgroundIsNotifiedStoredAndConfirmed() {
        // the categories load as the category screen loads them; Anna's own setting (muted) comes last
        app.managerComponent.getContactManager().fetchCategories(UserContext.teamId, true)
        // The push is sent only after the category is stored and muted, so its handling sees
        // Anna's own setting.
        waitUntil { SQLite.select().from(AlertCategory::class.java).queryList().any { it.categoryId == "cat-facility" && it.mute } }
        alertPush("a-j11", "msg-j11")
        // Both the stored alert and the delivery receipt, matched by messageId, must appear before
        // the notification is read.
        waitUntil { local("a-j11") != null && server.deliveries().any { it.asJsonObject["messageId"].asString == "msg-j11" } }
        val shown = shownNotifications.getNotification(1)
        // The channel id is the category id with a CID_ prefix, e.g. cat-facility gives
        // CID_cat-facility.
        assertEquals("CID_cat-facility", shown.channelId)
        assertEquals("Water leak", local("a-j11")!!.subject)
    }

    @Test
    fun acknowledgeFromTheNotification() {
        // a-5: an alert no other test acknowledges
        alertPush("a-5", "msg-j12")
        waitUntil { local("a-5") != null }
        // single() also asserts that the alert notification carries exactly one action.
        val ack = shownNotifications.getNotification(1).actions.single().actionIntent
        ack.send()
        // The server's status for a-5 must reach 2, and after that the notification with id 1 must
        // be gone.
        waitUntil { server.alertStatus("a-5") == 2 }
        assertNull(shownNotifications.getNotification(1))
    }

    @Test
    fun visibleAppPlaysInsteadOfNotifying() {
        // A launched activity makes the app visible, which switches the push path checked below.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // its start (the legacy path's wipe, then the login screen) is over before the pushes come
        waitUntil { TestBackend.nextStarted(launcher) != null }
        var received: Intent? = null
        // The receiver keeps only the last broadcast seen; the wait needs any one at all.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { received = i }
        }, android.content.IntentFilter("FILTER_S4NOTIFICATION_RECEIVED"))
        alertPush("a-j11v", "msg-j11v")
        push("type" to "0", "subj" to "Ben", "txt" to "is on duty", "cat" to "4001")
        waitUntil { received != null && local("a-j11v") != null }
        assertTrue(shownNotifications.allNotifications.isEmpty())
        // The info push's cat value, 4001, is stored as the status of the newest AlertRecord row.
        assertEquals(4001, SQLite.select().from(AlertRecord::class.java).queryList().last().status)
    }

    @Test
    fun infoPushInTheBackgroundIsNotifiedOnItsChannel() {
        push("type" to "0", "subj" to "Ben", "txt" to "is on duty", "cat" to "4001")
        push("type" to "0", "subj" to "Team", "txt" to "renamed", "cat" to "2001")
        // No wait is needed: the notifications are asserted right after each push. The cat value
        // serves as the notification id and chooses the channel, 4001 for duty and 2001 for team.
        assertEquals("channel_duty_info", shownNotifications.getNotification(4001).channelId)
        assertEquals("channel_team_info", shownNotifications.getNotification(2001).channelId)
        push("type" to "7", "subj" to "unknown") // a type without a branch: nothing shown
        // Exactly the two notifications above: the type "7" push added none.
        assertEquals(2, shownNotifications.allNotifications.size)
    }

    @Test
    fun dataUpdatePushRefreshesTheAlertsInOneBatch() {
        // One push carries a JSON array of alert ids, each with scope 1; both alerts must then
        // appear locally.
        push("type" to "2", "updates" to """[{"id":"a-1","scope":1},{"id":"a-4","scope":1}]""")
        waitUntil { local("a-1") != null && local("a-4") != null }
    }

    /**
     * Runs the HasPermission use case synchronously on the test thread and reads its allowed flag.
     */
    private fun allowed(p: PermissionType) = app.managerComponent.getPreferenceStore().executeSync(HasPermission.Params(p)).allowed

    /** Anna (admin): the dashboard's start loads her permissions, so the category screen offers adding one. */
    @Test
    fun permissionsLoadedAtStartGateCategoryEditing() {
        // Before the dashboard starts, the permission is not yet known locally.
        assertFalse(allowed(PermissionType.CATEGORY_EDIT))
        val dash = Robolectric.buildActivity(DashboardActivity::class.java, Intent(app, DashboardActivity::class.java)).setup().get()
        val cards = dash.findViewById<RecyclerView>(R.id.dashboard_recycler_view).adapter as DashboardAdapter
        waitUntil(40) { cards.findItem("DASHBOARD_TRIGGER_ALERT_CARD_ID") != null } // the manual-alert card, gated too
        val screen = Robolectric.buildActivity(CategoryOverviewActivity::class.java, Intent(dash, CategoryOverviewActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.categories_recycler_view).adapter!!
        // The add row appears in the category list only once the permission loaded at the
        // dashboard's start allows it.
        waitUntil { (0 until list.itemCount).any { list.getItemViewType(it) == R.layout.item_category_add } }
        // the loaders and the category loads end before the test's database closes
        waitUntil { listOf(dash, screen).none { LoaderManager.getInstance(it).hasRunningLoaders() } && app.managerComponent.getContactManager().getCategory(UserContext.teamId, "cat-facility")?.mute == true }
    }

    @Test
    fun aPlainUserMayRaiseAlertsButNotEditCategoriesOrInvite() {
        app.managerComponent.getAccountService().clearUserData() // sign-out's wipe, then Ben signs in
        startAs("ben@example.com", "ben-secret")
        // With no dashboard started here, Ben's permissions are loaded directly before they are
        // checked.
        app.managerComponent.getPreferenceEditor().executeSync(LoadAllPermissions.Params(UserContext.userId, UserContext.teamId))
        assertTrue(allowed(PermissionType.ALERTS_RAISE_MANUAL))
        assertFalse(allowed(PermissionType.CATEGORY_EDIT))
        assertFalse(allowed(PermissionType.TEAM_MANAGE_USERS))
    }

    @Test
    fun aReceiptThatFailedIsSentWithThePendingOnesAtTheNextStart() {
        // After this wipe the receipt below fails, so it has to stay pending.
        app.managerComponent.getAccountService().clearUserData() // signed out: the backend refuses the receipt
        val handler = app.managerComponent.getRequestQueue() as PushMessageHandler
        // The message id is what the server's delivery list is later searched for.
        handler.sendPushDelivery.executeSync(SendPushDelivery.Params("", "msg-retry", "ch-retry"))
        assertTrue(server.deliveries().none { it.asJsonObject["messageId"].asString == "msg-retry" })
        startAs("anna@example.com", "anna-secret")
        // what the dashboard runs at its start
        app.managerComponent.getFileStore().executeSync(SendPendingPushDeliveries.Params(UserContext.subscriptionId))
        // single requires exactly one receipt for msg-retry at the server, and that receipt must
        // carry Anna's subscription id sub-1.
        assertEquals("sub-1", server.deliveries().map { it.asJsonObject }.single { it["messageId"].asString == "msg-retry" }["subscriptionId"].asString)
    }
}
