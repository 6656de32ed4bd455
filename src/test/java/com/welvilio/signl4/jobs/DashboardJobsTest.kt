package com.welvilio.signl4.jobs

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.preference.PreferenceManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.ui.controls.KeyValueView
import com.welvilio.signl4.ui.controls.TimedButton
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.dashboard.DashboardAdapter
import com.welvilio.signl4.ui.dashboard.alerts.AlertsCard
import com.welvilio.signl4.ui.dashboard.user.UserCardModel
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.utils.Clock
import com.welvilio.signl4.utils.ReviewRequester
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest {
    private lateinit var controller: ActivityController<DashboardActivity>
    private lateinit var dash: DashboardActivity
    private val list get() = dash.findViewById<RecyclerView>(R.id.dashboard_recycler_view)
    private val adapter get() = list.adapter as DashboardAdapter

    /** Lets the job queue run dry and stops it, so that none of its consumers meets the next test's database. */
    @After
    fun end() {
        close()
        waitUntil(30) { TestBackend.queuedJobs() == 0 }
        TestBackend.app.appComponent.getJobManager().stop()
    }

    /** Lets the loaders finish before the test's database closes. */
    fun close() {
        if (!::controller.isInitialized) return
        waitUntil { !LoaderManager.getInstance(dash).hasRunningLoaders() }
        controller.pause().stop().destroy()
    }

    private fun launch(): Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil { next = nextStarted(launcher); next != null }
        return next!!
    }

    /** First start (logged out), Anna logs in, the next start opens the dashboard with all its cards. */
    private fun open(mail: String = "anna@example.com", password: String = "anna-secret") {
        TestBackend.useStubBackend()
        launch()
        TestBackend.loginAs(mail, password)
        val next = launch()
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        controller = Robolectric.buildActivity(DashboardActivity::class.java, next).setup()
        dash = controller.get()
        waitUntil { listOf("DASHBOARD_CURRENT_USER_INFO", "DASHBOARD_ALERT_CARD_ID", "DASHBOARD_PEER_CARD_ID", "DASHBOARD_TRIGGER_ALERT_CARD_ID").all { adapter.findItem(it) != null } }
    }

    /** The card of this layout, scrolled into view. */
    private fun card(layout: Int): View {
        var v: View? = null
        waitUntil {
            val pos = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == layout }
            list.scrollToPosition(pos)
            v = list.findViewHolderForAdapterPosition(pos)?.itemView
            v != null
        }
        return v!!
    }

    /** Taps the item of this id in the popup menu the app opened last. */
    private fun popupItem(id: Int) {
        fun lists(v: View): List<ListView> = if (v is ListView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()
        val menu = lists(shadowOf(TestBackend.app).latestPopupWindow.contentView).first()
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == id }, 0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun alerts(text: String) = synchronized(server) { (server.javaClass.getDeclaredField("alerts").apply { isAccessible = true }.get(server) as Map<String, Any>)
        .keys.map { server.alert(it) } }.filter { it.get("text")?.takeIf { t -> !t.isJsonNull }?.asString == text }
    private fun newAlert(text: String) = alerts(text).firstOrNull()

    private fun userCard() = adapter.findItem("DASHBOARD_CURRENT_USER_INFO") as UserCardModel
    private fun alertsCard() = adapter.findItem("DASHBOARD_ALERT_CARD_ID") as AlertsCard

    @Test
    fun cardsComeFromTheBackendAndPullToRefreshReloadsThem() {
        open()
        assertEquals("Anna Admin", userCard().userInfo.userInfo.displayName)
        assertTrue(userCard().dutyInfo.duties.isNotEmpty())
        assertTrue(card(R.layout.item_dashboard_peers).findViewById<android.widget.GridView>(R.id.item_dashboard_peers_list).adapter.count >= 1)
        waitUntil { alertsCard().groups.size == 4 && alertsCard().groups[0].categories.isNotEmpty() } // all four frames: the card has been seen with its first one alone before the rest
        // Anna's time frames from her duties, as the card's pages show them (title, unhandled, confirmed, total); the alerts other
        // tests add arrive unhandled, after her duty began (-240 min). Her last duty (-2400 to -1680) held the closed a-3.
        val added = synchronized(server) { (server.javaClass.getDeclaredField("alerts").apply { isAccessible = true }.get(server) as Map<*, *>).size } - 5
        val v = card(R.layout.item_dashboard_alerts)
        val pager = v.findViewById<RecyclerView>(R.id.item_dashboard_alert_recycler_view)
        fun page(k: Int): List<String> {
            pager.smoothScrollToPosition(k)
            var p: View? = null
            waitUntil { p = pager.findViewHolderForAdapterPosition(k)?.itemView; p != null && pager.scrollState == RecyclerView.SCROLL_STATE_IDLE && p!!.left == 0 }
            return listOf(v.findViewById<TextView>(R.id.item_dashboard_alert_title).text.toString(), p!!.findViewById<KeyValueView>(R.id.item_dashboard_alert_unhandled).value!!,
                p!!.findViewById<KeyValueView>(R.id.item_dashboard_alert_confirmed).value!!, p!!.findViewById<TextView>(R.id.item_dashboard_alert_chart_text).text.toString())
        }
        assertEquals(listOf(1, 2, 3, 4), alertsCard().groups.map { it.id })
        assertEquals(listOf(dash.getString(R.string.dashboard_alert_title_last_24h), "${2 + added}", "1", "${3 + added}"), page(0))
        assertEquals(dash.getString(R.string.dashboard_alert_title_on_duty), page(1)[0])
        assertEquals(listOf(dash.getString(R.string.dashboard_alert_title_current_duty), "${2 + added}", "0", "${2 + added}"), page(2))
        assertEquals(listOf(dash.getString(R.string.dashboard_alert_title_last_duty), "0", "0", "1"), page(3))
        page(0)
        val before = alertsCard().groups[0].unhandledCount
        // a new alert arrives at the team's webhook; a pull reloads the counts
        val c = java.net.URL(server.baseUrl() + "webhook/wh-ops-7f3a9c").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write("""{"title":"refresh test"}""".toByteArray()); assertEquals(200, c.responseCode)
        val refresh = dash.findViewById<SwipeRefreshLayout>(R.id.dashboard_refresh_layout)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil(20) { alertsCard().groups[0].unhandledCount > before && !refresh.isRefreshing }
    }

    private fun dutyMode(user: String) = server.team("team-1")!!.getAsJsonArray("members")
        .map { it.asJsonObject }.first { it["usrid"].asString == user }["duty"].asJsonObject["dutyMode"].asInt

    private fun status() = card(R.layout.item_dashboard_user_item).findViewById<KeyValueView>(R.id.itemDashboardUserStatus).value
    private fun onDuty() = dash.getString(R.string.dashboard_user_status_onduty)

    private fun punch(item: Int) {
        card(R.layout.item_dashboard_user_item).findViewById<View>(R.id.item_dashboard_header).performClick()
        popupItem(item)
    }

    // changes the duty of Anna (to manager) and tries Ben's; team-1's duties are not asserted elsewhere
    @Test
    fun punchFromTheUserCardMenu() {
        open()
        waitUntil { status() == onDuty() } // on regular duty
        punch(3) // punch in as manager
        waitUntil { dutyMode("u-anna") == 100 && status() == dash.getString(R.string.dashboard_user_status_manager) }
        // with Anna as manager, Ben is the last member on regular duty: his switch to manager is refused (409)
        close(); open("ben@example.com", "ben-secret")
        punch(3)
        waitUntil { adapter.findItem("NOTIFICATION_ID_MIN_ON_DUTY_ERROR") != null }
        assertEquals(dash.getString(R.string.notification_punchout_error_mindutycount),
            card(R.layout.item_dashboard_notification).findViewById<TextView>(R.id.item_dashboard_notification_text).text.toString())
        assertEquals(1, dutyMode("u-ben"))
        waitUntil { status() == onDuty() }
    }

    /** Holds the button where the card lays it out, as a finger does, while the window is drawn frame by frame (Robolectric
     *  draws none itself; TimedButton fills its bar and completes in its draw), until it has sent (a sent alert disables it). */
    private fun holdToSend(send: View, heldMs: Long = 0) {
        assertTrue(send.width > 0 && send.height > 0 && (send as TimedButton).text.isNotEmpty())
        val window = dash.window.decorView
        val frame = Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888))
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int) = send.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, send.width / 2f, send.height / 2f, 0))
        assertTrue(touch(MotionEvent.ACTION_DOWN) || heldMs > 0)
        // heldMs: held that long while the app's looper stands still (the 2 s that keep a sent button disabled do not pass)
        if (heldMs > 0) (System.currentTimeMillis() + heldMs).let { end -> while (System.currentTimeMillis() < end) window.draw(frame) }
        else waitUntil { window.draw(frame); !send.isEnabled }
        touch(MotionEvent.ACTION_UP)
    }

    @Test
    fun manualAlertGoesToTheWebhook() {
        open()
        shadowOf(TestBackend.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val v = card(R.layout.item_dashboard_trigger_alert)
        v.findViewById<View>(R.id.item_dashboard_trigger_third_category).performClick()
        val text = v.findViewById<AutoCompleteTextView>(R.id.item_dashboard_trigger_text)
        text.setText("water in the basement")
        val send = v.findViewById<View>(R.id.item_dashboard_trigger_send)
        holdToSend(send)
        holdToSend(send, heldMs = 1_500) // held again at once, while the first is sending: nothing more is sent (checked below)
        // no location fix without Play services: the emergency goes without it
        waitUntil { newAlert("water in the basement") != null }
        assertEquals(2, newAlert("water in the basement")!!["sev"].asInt)
        assertEquals("emergency", newAlert("water in the basement")!!["cat"].asString) // filed under the emergency category's name
        // the sent text is offered next time; an empty text is not refused, it goes out and is not offered
        waitUntil { (0 until text.adapter.count).any { text.adapter.getItem(it) == "water in the basement" } && send.isEnabled }
        val empty = alerts("").size
        holdToSend(send)
        waitUntil { alerts("").size == empty + 1 && send.isEnabled }
        assertTrue((0 until text.adapter.count).none { (text.adapter.getItem(it) as String).isEmpty() })
        assertEquals(1, alerts("water in the basement").size)
    }

    @Test
    fun pinTheManualAlertCardAndHideCategoryCounts() {
        open()
        fun pos(layout: Int) = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == layout }
        card(R.layout.item_dashboard_trigger_alert).findViewById<View>(R.id.item_dashboard_header).performClick()
        popupItem(8)
        waitUntil { pos(R.layout.item_dashboard_trigger_alert) < pos(R.layout.item_dashboard_user_item) }
        card(R.layout.item_dashboard_alerts).findViewById<View>(R.id.item_dashboard_header).performClick()
        popupItem(6)
        waitUntil { alertsCard().groups[0].onDuty }
        assertEquals(View.GONE, card(R.layout.item_dashboard_alerts).findViewById<View>(R.id.item_dashboard_alert_category_counts).visibility)
        // kept for the next start
        close(); open()
        assertTrue(pos(R.layout.item_dashboard_trigger_alert) < pos(R.layout.item_dashboard_user_item))
        waitUntil { alertsCard().groups[0].onDuty }
    }

    @Test
    fun reviewCardOpensTheStoreWithoutPlaysReviewService() {
        // the last review request was a month ago
        PreferenceManager.getDefaultSharedPreferences(TestBackend.app).edit().putLong("SHARED_LONG_LAST_REVIEW_REQUEST", System.currentTimeMillis() - 31L * 86_400_000).commit()
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.alerts")).setPackage("com.android.vending")
        shadowOf(TestBackend.app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        open()
        waitUntil { adapter.findItem("NOTIFICATION_ID_REVIEW_REQUEST") != null }
        card(R.layout.item_dashboard_notification).performClick()
        var next: Intent? = null
        waitUntil { next = nextStarted(dash); next != null }
        assertEquals("com.android.vending", next!!.`package`)
        waitUntil { adapter.findItem("NOTIFICATION_ID_REVIEW_REQUEST") == null }
    }

    // Carla is off duty and used by no other test here. A tap on the circle punches in after 3 s; a second
    // tap while that is pending asks for manager duty (the subscription allows it); one more punches out.
    @Test
    fun tappingTheUserCircleCyclesTheDuty() {
        open("carla@example.com", "carla-secret")
        val circle = { // on the card's status page, which a changed status may have scrolled away
            var c: View? = null
            waitUntil { card(R.layout.item_dashboard_user_item).run { c = findViewById(R.id.itemDashboardUserCircle); findViewById<RecyclerView>(R.id.item_dashboard_user_recycler_view).scrollToPosition(0) }; c != null }
            c!!
        }
        val duty = { userCard().userInfo.dutyInfo }
        val pending = { TestBackend.app.managerComponent.getUserManager().getConversation("u-carla")!!.isOnDuty } // the isPending column
        assertEquals(0, duty().dutyMode)
        circle().performClick()
        waitUntil { pending() }
        circle().performClick()
        var shownPending = false
        waitUntil { if (duty().isPending && duty().dutyMode == 100) shownPending = true; dutyMode("u-carla") == 100 && !pending() && !duty().isPending && duty().dutyMode == 100 }
        assertTrue(shownPending)
        circle().performClick()
        waitUntil { !onDutyAtServer("u-carla") && !pending() && duty().dutyMode == 0 }
    }

    private fun onDutyAtServer(user: String) = server.team("team-1")!!.getAsJsonArray("members")
        .map { it.asJsonObject }.first { it["usrid"].asString == user }["duty"].asJsonObject["onDuty"].asBoolean

    // the review card's rule: the first check only stamps the time; the card comes once 30 days have passed, never after a review
    @Test
    fun reviewCardComesAfterThirtyDaysUntilReviewed() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(TestBackend.app)
        val pushes = TestBackend.app.managerComponent.getRequestQueue()
        var now = 1_000_000_000L
        val requester = ReviewRequester(object : Clock { override val now get() = Date(now); override val millis get() = now }, prefs, pushes)
        fun check(days: Int): Boolean {
            now += days * 86_400_000L
            Thread { requester.sendReviewNotification(TestBackend.app) }.apply { start(); join() }
            return pushes.getPushes().any { it.title == "NOTIFICATION_ID_REVIEW_REQUEST" }.also { pushes.removePush("NOTIFICATION_ID_REVIEW_REQUEST") }
        }
        assertEquals(listOf(false, false, true, false), listOf(check(0), check(29), check(1), check(29)))
        prefs.edit().putBoolean("SHARED_BOOL_HAS_REVIEWED", true).commit()
        assertEquals(false, check(31))
    }
}
