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
import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.push.XFcmListenerService
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.usecases.permissions.HasPermission
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.utils.sound.NotificationSoundManager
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
    private val server get() = TestBackend.server
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val shownNotifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private lateinit var fcm: XFcmListenerService

    @Before
    fun startLoggedIn() = startAs("anna@example.com", "anna-secret")

    private fun startAs(mail: String, password: String) {
        TestBackend.loginAs(mail, password)
        fcm = Robolectric.setupService(XFcmListenerService::class.java)
    }

    /** The FCM host's part: a push with the data keys BasePushInfo reads. */
    private fun push(vararg data: Pair<String, String>) =
        fcm.onMessageReceived(RemoteMessage.Builder("sender@fcm.example").setData(mapOf(*data)).build())

    private fun local(alertId: String) = SQLite.select().from(Signl::class.java).queryList().firstOrNull { it.id == alertId }

    private fun alertPush(alertId: String, messageId: String) = push("type" to "1", "id" to messageId, "channelId" to "ch-$messageId",
        "alertId" to alertId, "subj" to "Water leak", "txt" to "Basement", "categoryId" to "cat-facility")

    @Test
    fun deviceIsRegisteredUpdatedAndUnregistered() {
        fcm.onNewToken("tok-j10")
        var regId: String? = null
        waitUntil { regId = prefs.getString("SHARED_STRING_PUSH_REGISTRATION_ID", null); regId != null }
        val device = server.devices().map { it.asJsonObject }.first { it["regid"].asString == regId }
        assertEquals("tok-j10", device["addr"].asString)
        assertEquals("u-anna", device["usrid"].asString)
        fcm.onNewToken("tok-j10-new")
        waitUntil { server.devices().any { it.asJsonObject["regid"].asString == regId && it.asJsonObject["addr"].asString == "tok-j10-new" } }
        app.managerComponent.getNetworkState().initialize(app) // logout
        waitUntil { server.devices().none { it.asJsonObject["regid"].asString == regId } }
    }

    @Test
    fun alertPushInTheBackgroundIsNotifiedStoredAndConfirmed() {
        NotificationSoundManager.createCategoryChannel(app, "cat-facility", "Facility")
        alertPush("a-j11", "msg-j11")
        waitUntil { local("a-j11") != null && server.deliveries().any { it.asJsonObject["messageId"].asString == "msg-j11" } }
        val shown = shownNotifications.getNotification(1)
        assertEquals(NotificationSoundManager.findCategoryChannelId(app, "cat-facility"), shown.channelId)
        assertEquals("Water leak", local("a-j11")!!.subject)
    }

    @Test
    fun acknowledgeFromTheNotification() {
        // a-5: an alert no other test acknowledges
        alertPush("a-5", "msg-j12")
        waitUntil { local("a-5") != null }
        val ack = shownNotifications.getNotification(1).actions.single().actionIntent
        ack.send()
        waitUntil { server.alertStatus("a-5") == 2 }
        assertNull(shownNotifications.getNotification(1))
    }

    @Test
    fun visibleAppPlaysInsteadOfNotifying() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        var received: Intent? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { received = i }
        }, android.content.IntentFilter("FILTER_S4NOTIFICATION_RECEIVED"))
        alertPush("a-j11v", "msg-j11v")
        push("type" to "0", "subj" to "Ben", "txt" to "is on duty", "cat" to "4001")
        waitUntil { received != null && local("a-j11v") != null }
        assertTrue(shownNotifications.allNotifications.isEmpty())
        assertEquals(4001, SQLite.select().from(AlertRecord::class.java).queryList().last().status)
    }

    @Test
    fun infoPushInTheBackgroundIsNotifiedOnItsChannel() {
        push("type" to "0", "subj" to "Ben", "txt" to "is on duty", "cat" to "4001")
        push("type" to "0", "subj" to "Team", "txt" to "renamed", "cat" to "2001")
        assertEquals("channel_duty_info", shownNotifications.getNotification(4001).channelId)
        assertEquals("channel_team_info", shownNotifications.getNotification(2001).channelId)
    }

    @Test
    fun dataUpdatePushRefreshesTheAlertsInOneBatch() {
        push("type" to "2", "updates" to """[{"id":"a-1","scope":1},{"id":"a-4","scope":1}]""")
        waitUntil { local("a-1") != null && local("a-4") != null }
    }

    private fun allowed(p: PermissionType) = app.managerComponent.getPreferenceStore().executeSync(HasPermission.Params(p)).allowed

    @Test
    fun permissionsLoadedAtStartGateCategoryEditing() {
        assertFalse(allowed(PermissionType.CATEGORY_EDIT))
        // what the dashboard runs at its start
        app.managerComponent.getPreferenceEditor().executeSync(LoadAllPermissions.Params(UserContext.userId, UserContext.teamId))
        assertTrue(allowed(PermissionType.CATEGORY_EDIT))
        assertTrue(allowed(PermissionType.TEAM_MANAGE_USERS))
    }
}
