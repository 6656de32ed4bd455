package com.welvilio.signl4.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.managers.SubscriptionSettings
import com.welvilio.signl4.ui.account.AccountActivity
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsActivity
import com.welvilio.signl4.ui.account.categories.details.LocationPickerFragment
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.peers.PeersActivity
import com.welvilio.signl4.ui.peers.PeersAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PeersJobsTest {

    private fun texts(v: View): String = when (v) {
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        is TextView -> v.text.toString()
        else -> ""
    }

    /** Lays the whole list out and returns the row holding the text (or the view id). */
    private fun RecyclerView.row(text: String? = null, id: Int = 0): RecyclerView.ViewHolder? {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 30000)
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it) }
            .firstOrNull { (text != null && text in texts(it.itemView)) || (id != 0 && it.itemView.findViewById<View>(id) != null) }
    }

    /** Logs in and opens the dashboard, which stores the subscription (member limit), then the peers screen. */
    private fun openPeers(): Pair<PeersActivity, RecyclerView> {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        waitUntil { SubscriptionSettings(app).syncCount > 0 }
        val a = Robolectric.buildActivity(PeersActivity::class.java, Intent(app, PeersActivity::class.java)).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.peers_recycler_view)
        waitUntil { list.row("Carla Crew") != null }
        return a to list
    }

    // job 25 (seed members anna, carla: nobody changes them)
    @Test
    fun peersListShowsNamesDutyStateAndStartsContactIntents() {
        val (a, list) = openPeers()
        val adapter = list.adapter as PeersAdapter
        assertTrue(adapter.peerAt(adapter.indexOfPeer("u-anna")).showInitials) // on duty: the glow
        assertFalse(adapter.peerAt(adapter.indexOfPeer("u-carla")).showInitials)
        assertNotNull(list.row("dan@example.com", R.id.peers_invited_item_name))
        list.row("Anna Admin")!!.itemView.performClick() // expands the row
        list.row("Anna Admin")!!.itemView.findViewById<View>(R.id.peers_item_action_phone).performClick()
        nextStarted(a)!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:%2B4915112345678", it.data.toString()) }
        list.row("Anna Admin")!!.itemView.findViewById<View>(R.id.peers_item_action_message).performClick()
        assertEquals("sms:%2B4915112345678", nextStarted(a)!!.data.toString())
        list.row("Anna Admin")!!.itemView.findViewById<View>(R.id.peers_item_action_email).performClick()
        val mail = nextStarted(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("anna@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }
}
