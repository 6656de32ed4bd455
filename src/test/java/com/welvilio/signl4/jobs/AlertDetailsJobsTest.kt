package com.welvilio.signl4.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertParameter
import com.welvilio.signl4.push.XFcmListenerService
import com.welvilio.signl4.ui.account.categories.details.LocationUtils
import com.welvilio.signl4.ui.alerts.AlertsActivity
import com.welvilio.signl4.ui.alerts.AlertsAdapter
import com.welvilio.signl4.ui.alerts.AlertsFilter
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity
import com.welvilio.signl4.ui.alerts.details.AlertDetailsFragment
import com.welvilio.signl4.ui.alerts.details.ImageViewerActivity
import com.welvilio.signl4.ui.launch.LauncherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The alert details jobs from the app's start, against the stub backend, the details opened by a tap
 * on the alert's row in the list. a-1 (seed: parameters, image att-1, audio att-2) is only read;
 * annotations and locations go to alerts this class raises through the event source webhook.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class AlertDetailsJobsTest {

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()
    private fun <T : Activity> start(c: Class<T>, i: Intent): T = Robolectric.buildActivity(c, i).also { screens.add(it) }.setup().get()

    /** Ends the screens (their presenters and tasks stop) so nothing of this test runs into the next one's app. */
    @After
    fun endScreens() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        waitUntil { true }; Thread.sleep(500); org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }

    /** A new alert through the event source webhook, in the category named by service. */
    private fun raise(title: String, service: String = "Facility", extra: String = ""): String {
        val c = URL(server.baseUrl() + "webhook/wh-ops-7f3a9c").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"title":"$title","text":"$title text","X-S4-Service":"$service","Host":"h-1"$extra}""".toByteArray()) }
        return Regex("\"eventId\":\"([^\"]+)\"").find(c.inputStream.bufferedReader().readText())!!.groupValues[1]
    }

    private fun recycler(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    /** The view of the list row or detail item that holds a view of this id and, if given, this text. */
    private fun itemView(r: RecyclerView, id: Int, text: String? = null): View? =
        (0 until r.childCount).map { r.getChildAt(it) }.firstOrNull { v -> v.findViewById<View>(id) != null && (text == null || texts(v).contains(text)) }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Logged-out start, Anna logs in, the list as the dashboard's alert card opens it, then a tap on the alert's row. */
    private fun openDetails(id: String): AlertDetailsActivity {
        TestBackend.useStubBackend()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).also { screens.add(it) }.setup().get()
        waitUntil { nextStarted(launcher) != null } // the legacy wipe is done, the login screen asked for
        TestBackend.loginAs("anna@example.com", "anna-secret")
        // The list opens here without the dashboard, whose team load would fetch the categories: their colour and
        // symbol are stored as the stub serves them.
        listOf(Triple("cat-it", "#1e88e5", "server.svg"), Triple("cat-facility", "#e53935", "fire.svg")).forEach { (id, colour, symbol) ->
            AlertCategory().apply { categoryId = id; teamId = "team-1"; color = colour; description = symbol }.save()
        }
        val filter = AlertsFilter(1, System.currentTimeMillis() - 86_400_000L, 0, 0, 0, null)
        val list = start(AlertsActivity::class.java, Intent(app, AlertsActivity::class.java).putExtra("EXTRA_FILTER", filter))
        val r = recycler(list, R.id.alerts_recycler_view)
        val adapter = r.adapter as AlertsAdapter
        waitUntil { adapter.indexOfAlertId(id) >= 0 }
        r.scrollToPosition(adapter.indexOfAlertId(id))
        waitUntil { r.findViewHolderForAdapterPosition(adapter.indexOfAlertId(id)) != null }
        r.findViewHolderForAdapterPosition(adapter.indexOfAlertId(id))!!.itemView.performClick()
        return start(AlertDetailsActivity::class.java, nextStarted(list)!!)
    }

    private fun headerColor(d: Activity) = (d.findViewById<View>(R.id.alert_details_header_container).background as GradientDrawable).colors!![0]
    private fun detailTexts(d: Activity) = texts(recycler(d, R.id.params_recycler_view))
    private fun requests(part: String) = server.requests().count { it.contains(part) }

    @Test
    fun detailsShowHeaderContentMetricsParametersAndTimelineFromTheDatabase() {
        val d = openDetails("a-1")
        waitUntil { detailTexts(d).contains("web-01") && detailTexts(d).any { it.contains("Looking into it") } }
        val t = detailTexts(d)
        assertTrue(t.containsAll(listOf("Server down", "web-01 does not answer", d.getString(R.string.alert_details_response_time_title), "Host", "screen.jpg")))
        val params = SQLite.select().from(AlertParameter::class.java).queryList().filter { it.alertId == "a-1" }
        assertEquals(setOf("Host", "Location"), params.map { it.title }.toSet())
        assertEquals(2, SQLite.select().from(AlertAttachment::class.java).queryList().count { it.alertId == "a-1" })
        val circle = d.findViewById<View>(R.id.alert_details_ack_circle)
        assertTrue(circle.isShown) // unacknowledged, nobody responsible: the question mark
        assertEquals(R.drawable.svg_questionmark, shadowOf(circle.findViewById<ImageView>(R.id.circle_view_image).drawable).createdFromResId)
        assertEquals(Color.parseColor("#1e88e5"), headerColor(d)) // cat-it's colour (the accent too: see Facility's red below)
        waitUntil { requests("GET images/alerts/server.svg") > 0 } // cat-it's symbol
    }

    // with a-1's details open, a team info push about another alert arrives: that alert is not fetched as read, a-1 stays shown
    @Test
    fun infoPushAboutAnotherAlertLeavesItUnreadAndTheDetailsOnTheirAlert() {
        val other = raise("Smoke alarm")
        val d = openDetails("a-1")
        waitUntil { detailTexts(d).contains("web-01") }
        Robolectric.setupService(XFcmListenerService::class.java).onMessageReceived(RemoteMessage.Builder("sender@fcm.example").setData(mapOf("type" to "0",
            "subj" to "Ben", "txt" to "commented", "cat" to "3004", "references" to """[{"refType":3,"refId":"$other"}]""")).build())
        org.robolectric.shadows.ShadowLooper.idleMainLooper() // the app's alert-changed broadcast reaches the open screen
        waitUntil { TestBackend.queuedJobs() == 0 }
        assertEquals(0, requests("GET mobileapi/alerts/$other"))
        assertEquals("Server down", (d.supportFragmentManager.findFragmentById(R.id.alert_details_fragment) as AlertDetailsFragment).title)
    }

    @Test
    fun annotationReachesTheBackendShowsInTheTimelineAndIsSuggestedNextTime() {
        val id = raise("Door sensor")
        val d = openDetails(id)
        waitUntil { detailTexts(d).contains("Door sensor") }
        val input = d.findViewById<AutoCompleteTextView>(R.id.alert_details_annotation_add)
        val send = d.findViewById<View>(R.id.alert_details_annotation_send)
        input.setText("  "); send.performClick() // empty: not sent
        input.setText("Checked the rack"); send.performClick()
        waitUntil { detailTexts(d).contains("\"Checked the rack\"") } // the timeline's entry, not the input's text
        val notes = server.alert(id)!!.getAsJsonArray("timelineentries").map { it.asJsonObject }.filter { it["entrytype"].asInt == 3 }
        assertEquals(listOf("Checked the rack"), notes.map { it["txt"].asString })
        assertEquals(1, requests("POST mobileapi/alerts/$id/annotate")) // the blank text never left
        val again = start(AlertDetailsActivity::class.java, d.intent)
        waitUntil { again.findViewById<AutoCompleteTextView>(R.id.alert_details_annotation_add)?.adapter?.let { a -> (0 until a.count).any { a.getItem(it) == "Checked the rack" } } == true }
    }

    @Test
    fun imageOpensFullScreenAtItsSizeAndAudioIsDownloadedOnceAndPlayed() {
        val d = openDetails("a-1")
        val r = recycler(d, R.id.params_recycler_view)
        waitUntil { itemView(r, R.id.alert_details_attachment_image_title, "screen.jpg") != null }
        itemView(r, R.id.alert_details_attachment_image_title)!!.performClick()
        val i = nextStarted(d)!!
        assertEquals(ImageViewerActivity::class.java.name, i.component!!.className)
        val viewer = start(ImageViewerActivity::class.java, i)
        waitUntil { requests("GET mobileapi/alerts/a-1/attachments/att-1?width=640&height=360") > 0 }
        waitUntil { viewer.findViewById<ImageView>(R.id.overlay_image_viewer_image).drawable != null }

        val file = File(app.cacheDir, "a-1_att-2")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), ShadowMediaPlayer.MediaInfo(2000, 0))
        val play = { itemView(r, R.id.alert_details_attachment_audio_button)!!.findViewById<Button>(R.id.alert_details_attachment_audio_button) }
        waitUntil { play().isEnabled }
        assertTrue(file.length() > 44)
        val downloads = requests("GET mobileapi/alerts/a-1/attachments/att-2")
        assertTrue(downloads > 0)
        play().performClick()
        waitUntil { play().text == d.getString(R.string.alert_details_attachment_audio_stop) }
        val again = start(AlertDetailsActivity::class.java, d.intent)
        waitUntil { itemView(recycler(again, R.id.params_recycler_view), R.id.alert_details_attachment_audio_button)?.findViewById<Button>(R.id.alert_details_attachment_audio_button)?.isEnabled == true }
        assertEquals(downloads, requests("GET mobileapi/alerts/a-1/attachments/att-2")) // the second time from the cache
    }

    @Test
    fun locationParameterShowsItsMapRow() {
        val id = raise("Gate open", extra = ",\"X-S4-Location\":\"52.5200,13.4050\"")
        val d = openDetails(id)
        val fragment = d.supportFragmentManager.findFragmentById(R.id.alert_details_fragment) as AlertDetailsFragment
        waitUntil { recycler(d, R.id.params_recycler_view).findViewWithTag<View>("MapTag") != null }
        assertEquals("Gate open", fragment.title)
        assertEquals(Color.parseColor("#e53935"), headerColor(d)) // the header in Facility's colour
    }

    // rules: the viewer asks at most 1024 px on the longer side, keeping the ratio
    @Test
    fun imageViewerCapsTheSizeItAsks() {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        start(ImageViewerActivity::class.java, Intent(app, ImageViewerActivity::class.java)
            .putExtra("EXTRA_STRING_ALERT_ID", "a-1").putExtra("EXTRA_STRING_ATTACHMENT_ID", "att-1")
            .putExtra("EXTRA_INT_ATTACHMENT_WIDTH", 4000).putExtra("EXTRA_INT_ATTACHMENT_HEIGHT", 3000))
        waitUntil { requests("GET mobileapi/alerts/a-1/attachments/att-1?width=1024&height=768") > 0 }
    }

    // rules: the location value parses as "lat,lng" only; anything else stays a text row
    @Test
    fun locationParsesOnlyTwoNumbers() {
        assertEquals(13.405, LocationUtils.parseLatLng("52.5200,13.4050")!!.longitude, 1e-6)
        listOf("52.52", "52.52,east", "north,13.4", null).forEach { assertNull(LocationUtils.parseLatLng(it)) }
    }
}
