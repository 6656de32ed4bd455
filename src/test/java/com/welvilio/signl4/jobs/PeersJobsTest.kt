/*
 * Robolectric tests cover the peers screen: rows, duty times and contact intents, inviting,
 * reinviting and withdrawing a peer, invite errors, the member limit, and the manage-users
 * permission. openPeers logs in through TestBackend and opens the dashboard. It waits for the
 * subscription sync, runs the permission load synchronously, clicks the peers card and builds
 * PeersActivity from the intent that click fired. Rows are found by laying the list out in a tall
 * fixed box and matching their text or a view id. Every controller goes into screens, which close
 * tears down after jobs and loaders finish. Tests that change server data undo the change
 * themselves.
 */
package com.welvilio.signl4.jobs

import android.Manifest
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.managers.SubscriptionSettings
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.ui.controls.LoadingDialog
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.peers.PeersActivity
import com.welvilio.signl4.ui.peers.PeersAdapter
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PeersJobsTest {
    /**
     * Set by openPeers; inviteDialog and the intent checks read it, so openPeers must run first.
     */
    private lateinit var peers: PeersActivity

    /** The device's contacts (no contacts app here): one person with one address. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers every query with one row: "1" and either EVE, for URIs containing "emails", or
         * the display name. addRow needs one value per projected column, so callers must ask for
         * exactly two columns.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply { addRow(arrayOf("1", if ("emails" in uri.toString()) EVE else "Eve Example")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object { const val EVE = "eve@example.com" }

    /**
     * Filled in the order the screens open; close ends them in reverse, so the peers screen goes
     * before the dashboard.
     */
    private val screens = mutableListOf<ActivityController<out FragmentActivity>>()

    /** Lets the jobs and loaders finish and ends the screens, so nothing holds the database of the next test. */
    @After
    fun close() {
        // Waits until no job is queued and no screen has a running loader, so no work outlives the
        // test.
        waitUntil(30) { TestBackend.queuedJobs() == 0 && screens.none { LoaderManager.getInstance(it.get()).hasRunningLoaders() } }
        screens.reversed().forEach { it.pause().stop().destroy() }
        // The sleep and main-looper idle let anything posted during destruction run before the
        // next test starts.
        Thread.sleep(500); ShadowLooper.idleMainLooper()
    }

    /**
     * Joins the text of all TextViews under a view with spaces; row matches by substring, so a
     * name also matches any row that contains it.
     */
    private fun texts(v: View): String = when (v) {
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        is TextView -> v.text.toString()
        else -> ""
    }

    /** Lays the whole list out (with the pending changes) and returns the row holding the text (or the view id). */
    private fun RecyclerView.row(text: String? = null, id: Int = 0): RecyclerView.ViewHolder? {
        requestLayout()
        // An exact 1080 by 30000 pixel box lays out every row that fits in that height, so
        // findViewHolderForAdapterPosition returns a holder for each position; positions beyond it
        // give null and are dropped below.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 30000)
        // The first matching row wins; id 0 means the id test is skipped.
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it) }
            .firstOrNull { (text != null && text in texts(it.itemView)) || (id != 0 && it.itemView.findViewById<View>(id) != null) }
    }

    /** Logs in and opens the dashboard, which stores the subscription (member limit) and loads the permissions, then the peers screen from its peers card. */
    private fun openPeers(mail: String = "anna@example.com", password: String = "anna-secret"): RecyclerView {
        TestBackend.loginAs(mail, password)
        val dash = Robolectric.buildActivity(DashboardActivity::class.java).setup().also { screens.add(it) }.get()
        // syncCount above 0 means the dashboard has stored the subscription that holds the member
        // limit.
        waitUntil { SubscriptionSettings(app).syncCount > 0 }
        // the permission load the dashboard starts once the team is there, run to its end
        app.managerComponent.getPreferenceEditor().executeSync(LoadAllPermissions.Params(UserContext.userId, UserContext.teamId))
        val cards = dash.findViewById<RecyclerView>(R.id.dashboard_recycler_view)
        // The peers card appears only once the dashboard has its data, so it is waited for before
        // the click.
        waitUntil { cards.row(id = R.id.item_dashboard_peers_header) != null }
        cards.row(id = R.id.item_dashboard_peers_header)!!.itemView.findViewById<View>(R.id.item_dashboard_peers_header).performClick()
        peers = Robolectric.buildActivity(PeersActivity::class.java, nextStarted(dash)).setup().also { screens.add(it) }.get()
        val list = peers.findViewById<RecyclerView>(R.id.peers_recycler_view)
        // Carla's row shows that the peers list has loaded.
        waitUntil { list.row("Carla Crew") != null }
        return list
    }

    private fun inviteDialog(list: RecyclerView): Dialog {
        list.row(id = R.id.peers_item_invite_circle)!!.itemView.performClick()
        // The fragment is looked up on every call because it is added asynchronously; a stored
        // reference taken too early would stay null.
        val fragment = { peers.supportFragmentManager.findFragmentByTag("invitePeer") as DialogFragment? }
        waitUntil { fragment()?.dialog?.isShowing == true }
        return fragment()!!.dialog!!
    }

    /**
     * ItemTouchHelper attaches itself as an item decoration; its private mCallback is read by
     * reflection so onSwiped can be called without a gesture. The result is null when no swipe
     * helper is attached, which the permission test relies on.
     */
    private fun swipeCallback(list: RecyclerView) = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>()
        .firstOrNull()?.let { ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(it) as ItemTouchHelper.Callback }

    /**
     * True only if the user exists and their id is among team-1's member usrid values; a missing
     * user yields null, and == true turns that into false.
     */
    private fun member(mail: String) = server.user(mail)?.let { u -> server.team("team-1")!!.getAsJsonArray("members").any { it.asJsonObject["usrid"].asString == u["id"].asString } } == true

    // seed members anna, carla, invited dan: nobody changes them
    @Test
    fun peersListShowsNamesDutyStateHelpCardRefreshesAndStartsContactIntents() {
        val list = openPeers()
        val adapter = list.adapter as PeersAdapter
        assertTrue(adapter.peerAt(adapter.indexOfPeer("u-anna")).showInitials) // on duty: the glow
        assertFalse(adapter.peerAt(adapter.indexOfPeer("u-carla")).showInitials)
        // duty time as the rows show it: carla's past 9 hours; anna's past 12 hours and her running duty (since 4 hours before the server's start)
        val hours = { name: String -> list.row(name)!!.itemView.findViewById<TextView>(R.id.peers_item_duty_hours).text.toString() }
        assertEquals("9h on duty", hours("Carla Crew"))
        // Anna's duty is still running, so the minutes depend on the clock: the pattern accepts
        // "16h on duty" or 16 hours plus 0 to 59 minutes. The actual text is the failure message.
        assertTrue(hours("Anna Admin"), hours("Anna Admin").matches(Regex("16h( [1-5]?\\dm)? on duty")))
        assertNotNull(list.row("dan@example.com")!!.itemView.findViewById(R.id.peers_invited_item_name))
        list.row("Anna Admin")!!.itemView.performClick() // expands the row
        list.row("Anna Admin")!!.itemView.findViewById<View>(R.id.peers_item_action_phone).performClick()
        // The plus sign of the number comes out encoded as %2B in the URI.
        nextStarted(peers)!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:%2B4915112345678", it.data.toString()) }
        list.row("Anna Admin")!!.itemView.findViewById<View>(R.id.peers_item_action_message).performClick()
        assertEquals("sms:%2B4915112345678", nextStarted(peers)!!.data.toString())
        list.row("Anna Admin")!!.itemView.findViewById<View>(R.id.peers_item_action_email).performClick()
        // The email action starts a chooser, so the mail intent is read from its EXTRA_INTENT.
        val mail = nextStarted(peers)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("anna@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        // the help card is closed, and stays closed after a pull to refresh
        list.row(app.getString(R.string.peers_help_invite))!!.itemView.findViewById<View>(R.id.item_help_close).performClick()
        val refresh = peers.findViewById<SwipeRefreshLayout>(R.id.peers_refresh_layout)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !refresh.isRefreshing && !LoaderManager.getInstance(peers).hasRunningLoaders() }
        assertNull(list.row(app.getString(R.string.peers_help_invite)))
        assertNotNull(list.row("Carla Crew"))
    }

    // eve is invited here and withdrawn at the end
    @Test
    fun inviteFromContactSuggestionThenReinviteUndoAndWithdrawBySwipe() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Registers Contacts under the contacts authority, so the dialog's suggestion queries
        // reach it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val list = openPeers()
        val dialog = inviteDialog(list)
        val input = dialog.findViewById<AutoCompleteTextView>(R.id.invite_peer_input)
        waitUntil { input.adapter?.count == 1 }
        input.setText(input.adapter.getItem(0).toString()) // the suggestion, picked
        dialog.findViewById<Button>(R.id.invite_peer_button).performClick()
        waitUntil { !dialog.isShowing && list.row(EVE) != null }
        assertTrue(member(EVE))
        // A lambda, so each call counts the server's mails again.
        val sent = { server.messages().count { it == "$EVE: invitation to Operations" } }
        assertEquals(1, sent())
        list.row(EVE)!!.itemView.performClick() // shows the reinvite action
        list.row(EVE)!!.itemView.findViewById<View>(R.id.peers_invited_item_action_reinvite).performClick()
        waitUntil { sent() == 2 }
        val swipe = swipeCallback(list)!!
        swipe.onSwiped(list.row(EVE)!!, ItemTouchHelper.LEFT)
        list.row(EVE)!!.itemView.findViewById<View>(R.id.peers_invited_item_undo).performClick()
        // Moves the main looper six seconds ahead, so a delayed withdrawal would already have run
        // had undo not cancelled it.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertNotNull(list.row(EVE)) // undo kept it
        swipe.onSwiped(list.row(EVE)!!, ItemTouchHelper.LEFT)
        // This time nothing cancels the swipe; the row and the team membership disappear once the
        // withdrawal has run.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        waitUntil { list.row(EVE) == null && !member(EVE) }
    }

    // the dialog's rules: a wrong address, a backend 409 (dan, invited), a member (carla), oneself (anna); nobody changes them
    @Test
    fun inviteDialogShowsEachErrorAndDropsTheLoadingOverlay() {
        val dialog = inviteDialog(openPeers())
        val input = dialog.findViewById<AutoCompleteTextView>(R.id.invite_peer_input)
        val layout = dialog.findViewById<TextInputLayout>(R.id.invite_peer_input_layout)
        val button = dialog.findViewById<Button>(R.id.invite_peer_button)
        input.setText("not-a-mail")
        assertEquals(app.getString(R.string.error_invalid_email), layout.hint)
        // An invalid address replaces the hint and keeps the invite button disabled.
        assertFalse(button.isEnabled)
        for ((mail, message) in listOf("dan@example.com" to R.string.peers_invite_error_user_already_exists,
                "carla@example.com" to R.string.peers_invite_error_user_already_invited, "anna@example.com" to R.string.peers_invite_error_invite_yourself)) {
            input.setText(mail)
            // A valid address brings back the normal hint, so each wait below sees a fresh error
            // rather than the previous one.
            assertEquals(app.getString(R.string.peers_invite_email_hint), layout.hint)
            button.performClick()
            waitUntil { layout.hint == app.getString(message) }
            // After each refusal, the latest dialog must be the loading overlay, already hidden.
            ShadowDialog.getLatestDialog().let { assertTrue(it is LoadingDialog && !it.isShowing) }
        }
        assertTrue(dialog.isShowing)
    }

    // the member limit: a subscription that allows no more members than the team has (restored after)
    @Test
    fun memberLimitDisablesTheInviteButton() {
        @Suppress("UNCHECKED_CAST")
        val sub = (server.javaClass.getDeclaredField("subs").apply { isAccessible = true }.get(server) as Map<String, JsonObject>)["sub-1"]!!
        val max = sub["maxPeers"]
        // Sets the limit to the current member count, so not one more member is allowed.
        sub.addProperty("maxPeers", server.team("team-1")!!.getAsJsonArray("members").size())
        try {
            val list = openPeers()
            // The invite circle is still shown, but without a click listener.
            assertFalse(list.row(id = R.id.peers_item_invite_circle)!!.itemView.hasOnClickListeners())
        } finally { sub.add("maxPeers", max) }
    }

    // the manage-users permission: ben has none, so no invite button, help card or swipe
    @Test
    fun withoutManageUsersThereIsNoInviteButtonHelpCardOrSwipe() {
        val list = openPeers("ben@example.com", "ben-secret")
        assertNull(list.row(id = R.id.peers_item_invite_circle))
        assertNull(list.row(app.getString(R.string.peers_help_invite)))
        // Without manage-users, no ItemTouchHelper is attached to the list at all.
        assertNull(swipeCallback(list))
    }
}
