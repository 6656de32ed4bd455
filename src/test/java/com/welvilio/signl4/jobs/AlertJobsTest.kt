package com.welvilio.signl4.jobs

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.raizlabs.android.dbflow.config.FlowManager
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertParameter
import com.welvilio.signl4.database.Signl
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.ui.alerts.AlertHelpItem
import com.welvilio.signl4.ui.alerts.AlertItem
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.ui.alerts.AlertsActivity
import com.welvilio.signl4.ui.alerts.AlertsAdapter
import com.welvilio.signl4.ui.alerts.AlertsFilter
import com.welvilio.signl4.ui.alerts.LoadingAlertModel
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity
import com.welvilio.signl4.ui.alerts.details.AlertDetailsFragment
import com.welvilio.signl4.ui.alerts.details.ImageViewerActivity
import com.welvilio.signl4.ui.account.categories.details.LocationUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * The alert list and details jobs from the app's start, against the stub backend. Alerts are created
 * through the event source webhook; category Emergency (emergency) holds only alerts this class
 * creates, so its acknowledge all / close all don't touch alerts other tests need. a-1 is only read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class AlertJobsTest {

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()
    private fun <T : Activity> start(c: Class<T>, i: Intent): T = Robolectric.buildActivity(c, i).also { screens.add(it) }.setup().get()

    /** Ends the screens (their presenters and tasks stop) so nothing of this test runs into the next one's app. */
    @After
    fun endScreens() {
        server.setPageSize(Int.MAX_VALUE)
        screens.reversed().forEach { it.pause().stop().destroy() }
        waitUntil { true }; Thread.sleep(500); org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }

    private fun post(path: String, body: String, token: String? = null): String {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    /** A new alert through the event source webhook, in the category named by service. */
    private fun raise(title: String, service: String = "Emergency", extra: String = ""): String =
        Regex("\"eventId\":\"([^\"]+)\"").find(post("webhook/wh-ops-7f3a9c",
            """{"title":"$title","text":"$title text","X-S4-Service":"$service","Host":"h-1"$extra}"""))!!.groupValues[1]

    /** The list as the dashboard's alert card opens it (DashboardActivity.onChartClick / onUnhandledClick). */
    private fun openList(status: Int, categoryId: String?): AlertsActivity {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        val filter = AlertsFilter(1, System.currentTimeMillis() - 86_400_000L, 0, status, 0, categoryId)
        val intent = Intent(app, AlertsActivity::class.java).putExtra("EXTRA_FILTER", filter)
        return start(AlertsActivity::class.java, intent)
    }

    /** The list as the app opens it: launcher (logged out), login, launcher to the dashboard (which stores the categories),
     *  then a tap on the named category's tile of the alert card's first page (last 24 hours). */
    private fun fromDashboard(category: String, beforeTap: () -> Unit = {}): AlertsActivity {
        TestBackend.useStubBackend()
        fun launch(): Intent { val l = start(LauncherActivity::class.java, Intent()); var n: Intent? = null; waitUntil { n = nextStarted(l); n != null }; return n!! }
        launch()
        TestBackend.loginAs("anna@example.com", "anna-secret")
        val dash = start(DashboardActivity::class.java, launch())
        val cards = recycler(dash, R.id.dashboard_recycler_view)
        var tile: View? = null
        waitUntil(20) {
            val pos = (0 until cards.adapter!!.itemCount).firstOrNull { cards.adapter!!.getItemViewType(it) == R.layout.item_dashboard_alerts }
            val tiles = pos?.let { cards.findViewHolderForAdapterPosition(it) }?.itemView?.findViewById<RecyclerView>(R.id.item_dashboard_alert_recycler_view)
                ?.getChildAt(0)?.findViewById<RecyclerView>(R.id.item_dashboard_alert_category_counts)
            // the tiles as their adapter binds them (the nested grid is not laid out here)
            @Suppress("UNCHECKED_CAST") val ad = tiles?.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
            tile = ad?.let { (0 until it.itemCount).map { i -> it.createViewHolder(tiles!!, it.getItemViewType(i)).also { h -> it.bindViewHolder(h, i) }.itemView } }
                ?.firstOrNull { texts(it).contains(category) }
            tile != null
        }
        beforeTap()
        tile!!.performClick()
        return start(AlertsActivity::class.java, nextStarted(dash)!!)
    }

    private fun recycler(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun adapter(a: Activity) = recycler(a, R.id.alerts_recycler_view).adapter as AlertsAdapter
    private fun row(a: Activity, id: String): AlertItem? = adapter(a).let { ad -> ad.indexOfAlertId(id).takeIf { it >= 0 }?.let { ad.getItemAt(it) as AlertItem } }
    private fun rows(a: Activity) = adapter(a).let { ad -> (0 until ad.itemCount).map { ad.getItemAt(it) } }

    private fun rowView(a: Activity, id: String): View {
        val r = recycler(a, R.id.alerts_recycler_view)
        r.scrollToPosition(adapter(a).indexOfAlertId(id)); waitUntil { r.findViewHolderForAdapterPosition(adapter(a).indexOfAlertId(id)) != null }
        return r.findViewHolderForAdapterPosition(adapter(a).indexOfAlertId(id))!!.itemView
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listShowsTheFilteredAlertsWithTheirCount() {
        val ids = (1..2).map { raise("Pump $it") }
        val list = openList(0, "emergency")
        waitUntil(20) { ids.all { row(list, it) != null } }
        val alerts = rows(list).filterIsInstance<AlertItem>()
        waitUntil { list.findViewById<TextView>(R.id.alert_overview_filter_count).text == alerts.size.toString() }
    }

    private fun header(a: Activity) = listOf(R.id.alert_overview_filter_count, R.id.alert_overview_filter_title, R.id.alert_overview_filter_additional_title).map { a.findViewById<TextView>(it).text.toString() }
    private fun pullToRefresh(a: Activity) = a.findViewById<SwipeRefreshLayout>(R.id.alerts_refresh_layout).let {
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(it) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }

    /** Anna closes the alert at the server behind the list's back (with the app's own token). */
    private fun closeAtServer(id: String) {
        var token: String? = null
        Thread { token = app.managerComponent.getAccountService().getAccessToken() }.apply { start(); join() }
        post("mobileapi/alerts/$id/close", "{}", token)
    }

    // pages of 2 follow the continuation token to the end; header count, time and category; the help card closes;
    // a stored alert the server lacks goes; pull to refresh shows a change made at the server
    @Test
    fun listPagesByTokenShowsHeaderDropsAlertsTheServerLacksAndRefreshes() {
        server.setPageSize(2)
        val ids = (1..5).map { raise("Valve $it") }
        val list = fromDashboard("Emergency") { Signl().apply { id = "gone-1"; categoryId = "emergency"; status = 1; creationDate = Date() }.save() }
        waitUntil(30) { ids.all { row(list, it) != null } && row(list, "gone-1") == null && rows(list).none { it is LoadingAlertModel } }
        waitUntil { header(list) == listOf(rows(list).count { it is AlertItem }.toString(), list.getString(R.string.alertoverview_header_filter_last24), "EMERGENCY") }
        val r = recycler(list, R.id.alerts_recycler_view)
        val help = rows(list).indexOfFirst { it is AlertHelpItem }
        r.scrollToPosition(help); waitUntil { r.findViewHolderForAdapterPosition(help) != null }
        r.findViewHolderForAdapterPosition(help)!!.itemView.findViewById<View>(R.id.item_help_close).performClick()
        waitUntil { rows(list).none { it is AlertHelpItem } }
        server.setPageSize(Int.MAX_VALUE)
        closeAtServer(ids[0])
        pullToRefresh(list)
        waitUntil { row(list, ids[0])!!.isResolved }
    }

    // tap acknowledges (pending first, then the server's answer), long-press undoes, a tap on an acknowledged one closes
    @Test
    fun rowAcknowledgesUndoesAndCloses() {
        val id = raise("Boiler")
        val pending = mutableListOf<Boolean>()
        val list = fromDashboard("Emergency")
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { pending.add(i.getBooleanExtra("EXTRA_BOOL_ALERT_DETAILS_LOADED_SUCCESS", false)) }
        }, IntentFilter("FILTER_ALERT_CHANGED"))
        waitUntil { row(list, id) != null }
        fun circle() = rowView(list, id).findViewById<View>(R.id.alert_item_ack_circle)
        fun settled(status: Int) = server.alertStatus(id) == status && !row(list, id)!!.state.isSecondary
        circle().performClick()
        waitUntil { settled(2) && row(list, id)!!.isConfirmed }
        assertEquals(listOf(true, false), pending) // pending, then the server's answer
        circle().performLongClick()
        waitUntil { settled(1) && !row(list, id)!!.isConfirmed }
        circle().performClick()
        waitUntil { settled(2) && row(list, id)!!.isConfirmed }
        circle().performClick()
        waitUntil { settled(4) && row(list, id)!!.isResolved }
    }

    // the server refuses (the alert was closed there meanwhile): the row stays pending until the next load shows the server's state
    @Test
    fun refusedAcknowledgeStaysPendingUntilTheRefreshShowsTheServerState() {
        val id = raise("Chiller")
        val list = fromDashboard("Emergency")
        waitUntil { row(list, id) != null }
        closeAtServer(id)
        rowView(list, id).findViewById<View>(R.id.alert_item_ack_circle).performClick()
        waitUntil { row(list, id)!!.state.isSecondary }
        pullToRefresh(list)
        waitUntil { row(list, id)!!.let { it.isResolved && !it.state.isSecondary } }
    }

    // rules: a tap acknowledges an alert open to me, closes an acknowledged one, does nothing otherwise; the filter picks status and category
    @Test
    fun tapActionAndFilterFollowTheAlertState() {
        fun signl(id: String, status: Int, cat: String, acked: String = "", reqAcks: Int = 1) = Signl().apply {
            this.id = id; this.status = status; categoryId = cat; ackedUsers = acked; requiredAcks = reqAcks; creationDate = Date(); save() }
        val rows = listOf(signl("r-new", 1, "cat-x"), signl("r-acked", 2, "cat-x", "u-anna"), signl("r-closed", 4, "cat-y", "u-anna"),
            signl("r-mine", 1, "cat-y", "u-anna", 2)) // one of two acknowledgements given, mine
        val items = rows.map { AlertItem(app, it, null, null as com.welvilio.signl4.database.User?, "team-1") }
        assertEquals(listOf(true, false, false, false), items.map { it.isAssignable("u-anna") })
        assertEquals(listOf(false, true, false, false), items.map { it.isAcknowledgedOnly })
        val alerts = app.managerComponent.getSyncManager()
        fun page(status: Int, cat: String?): Set<String> { var ids = setOf<String>()
            Thread { ids = alerts.getAlertsPage(0, AlertsFilter(0, 0, 0, status, 0, cat)).map { it.id }.toSet() }.apply { start(); join() }; return ids }
        assertEquals(setOf("r-new", "r-acked"), page(0, "cat-x"))
        assertEquals(setOf("r-new", "r-mine"), page(1, null))
        assertEquals(setOf("r-acked"), page(2, null))
    }

    // close all applies to the acknowledged alerts of the filter (acknowledged with acknowledge all, shown after a refresh)
    @Test
    fun menuClosesAllAcknowledgedOfTheCategory() {
        val ids = (1..2).map { raise("Hydrant $it") }
        val list = fromDashboard("Emergency")
        waitUntil { ids.all { row(list, it) != null } }
        shadowOf(list).clickMenuItem(1)
        waitUntil { ids.all { server.alertStatus(it) == 2 } }
        pullToRefresh(list)
        waitUntil { ids.all { row(list, it)!!.let { r -> r.isConfirmed && !r.state.isSecondary } } }
        shadowOf(list).clickMenuItem(2)
        waitUntil { ids.all { server.alertStatus(it) == 4 && row(list, it)!!.isResolved } }
    }

    @Test
    fun menuAcknowledgesAllOfTheCategory() {
        val ids = (1..2).map { raise("Siren $it") }
        val list = openList(0, "emergency")
        waitUntil { ids.all { row(list, it) != null } }
        shadowOf(list).clickMenuItem(1)
        waitUntil { ids.all { server.alertStatus(it) == 2 && row(list, it)!!.isConfirmed } }
        assertEquals(1, server.alertStatus("a-1")) // other categories untouched
    }
}
