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
import com.welvilio.signl4.ui.alerts.AlertItem
import com.welvilio.signl4.ui.alerts.AlertsActivity
import com.welvilio.signl4.ui.alerts.AlertsAdapter
import com.welvilio.signl4.ui.alerts.AlertsFilter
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

    // job 18
    @Test
    fun listShowsTheFilteredAlertsWithTheirCount() {
        val ids = (1..2).map { raise("Pump $it") }
        val list = openList(0, "emergency")
        waitUntil(20) { ids.all { row(list, it) != null } }
        val alerts = rows(list).filterIsInstance<AlertItem>()
        waitUntil { list.findViewById<TextView>(R.id.alert_overview_filter_count).text == alerts.size.toString() }
    }

    // job 20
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
