package com.welvilio.signl4.jobs

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryAdapter
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.ui.account.AccountActivity
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsActivity
import com.welvilio.signl4.ui.account.categories.details.LocationPickerFragment
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase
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
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Opens the categories screen as the app does; shared by the two classes below, each run in a JVM of its own
 *  (surefire forks per class), so that no leftover thread of one test meets the other class's database. */
abstract class CategoryScreens {
    protected lateinit var controller: ActivityController<CategoryOverviewActivity>
    protected val screen get() = controller.get()
    protected lateinit var started: Intent
    protected val list get() = screen.findViewById<RecyclerView>(R.id.categories_recycler_view)

    /** Lets the overview's loaders and the job queue settle before the test's database closes. */
    @After
    fun close() {
        if (!::controller.isInitialized) return
        settled()
        controller.pause().stop().destroy()
        // this test's job queue stops here, so that none of its consumers meets the next test's database
        app.appComponent.getJobManager().stop()
    }

    /** Waits until the job queue is empty and the overview's loader done (job counts are read off the main thread); the main
     *  looper runs first, so that a finished job's broadcast has restarted the loader before it is looked at. */
    protected fun settled() = waitUntil {
        ShadowLooper.idleMainLooper()
        TestBackend.queuedJobs() == 0 && !androidx.loader.app.LoaderManager.getInstance(screen).hasRunningLoaders()
    }

    // the personal settings job follows the categories' (queued when that one is done, so the queue is empty for a
    // moment between the two), stores the server's settings and reloads the list once more; the wait begins once the
    // settings have been asked for since the last categories' fetch
    protected fun reloadsDone() {
        waitUntil { server.requests().let { r -> r.indexOfLast { it.startsWith("GET mobileapi/categories/personalSettings") } > r.indexOfLast { it.startsWith("GET mobileapi/categories?") } } }
        settled(); Thread.sleep(1000); settled()
    }

    protected fun launch(): Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil { next = nextStarted(launcher); next != null }
        return next!!
    }

    protected fun texts(v: View): String = when (v) {
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        is TextView -> if (v.visibility == View.VISIBLE) v.text.toString() else ""
        else -> ""
    }

    /** Lays the whole list out and returns the row showing the text (or holding the view id). */
    protected fun RecyclerView.row(text: String? = null, id: Int = 0): RecyclerView.ViewHolder? {
        measure(View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 30000, 30000)
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it) }
            .firstOrNull { (text != null && " $text " in " ${texts(it.itemView)} ") || (id != 0 && it.itemView.findViewById<View>(id) != null) }
    }

    /** First start (logged out), login, the next start routes to the dashboard, whose team load brings the
     *  permissions and the opt-out rule; then Account > Categories, opened as the account screen opens it. */
    protected fun open(mail: String = "anna@example.com", password: String = "anna-secret") {
        TestBackend.useStubBackend()
        launch()
        TestBackend.loginAs(mail, password)
        assertEquals(DashboardActivity::class.java.name, launch().component!!.className)
        app.managerComponent.getPreferenceEditor().executeSync(LoadAllPermissions.Params(UserContext.userId, UserContext.teamId))
        app.managerComponent.provideLoadTeamAlertSettingsUseCase().executeSync(LoadTeamAlertSettingsUseCase.Params(UserContext.teamId))
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val rows = account.findViewById<RecyclerView>(R.id.account_recycler_view)
        waitUntil { rows.row(account.getString(R.string.account_item_categories)) != null }
        rows.row(account.getString(R.string.account_item_categories))!!.itemView.performClick()
        controller = Robolectric.buildActivity(CategoryOverviewActivity::class.java, nextStarted(account)).setup()
    }

    protected fun local(id: String) = SQLite.select().from(AlertCategory::class.java).where(AlertCategoryAdapter.cuid.eq(id)).querySingle()

    protected fun setting(id: String, key: String, user: String = "u-anna") = server.categorySettings(user, id).get(key).asBoolean

    protected fun swipe(name: String): Int {
        val holder = list.row(name)!!
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.SimpleCallback
        val dirs = callback.getSwipeDirs(list, holder)
        if (dirs != 0) callback.onSwiped(holder, ItemTouchHelper.LEFT)
        return dirs
    }

    protected fun details(from: View): CategoryDetailsActivity {
        from.performClick()
        started = nextStarted(screen)!!
        return Robolectric.buildActivity(CategoryDetailsActivity::class.java, started).setup().get()
    }

    /** Hands the details' result to the overview, as the app returns from the screen. */
    protected fun back(d: CategoryDetailsActivity) {
        waitUntil { d.isFinishing }
        shadowOf(screen).receiveResult(started, shadowOf(d).resultCode, shadowOf(d).resultIntent)
    }

    protected fun named(name: String) = server.categories("team-1").map { it.asJsonObject }.firstOrNull { it["name"].asString == name }

}

@RunWith(RobolectricTestRunner::class)
class CategoryJobsTest : CategoryScreens() {
    // anna; the swiped category is made for this test, the settings for all are put back
    @Test
    fun categoriesAreListedSetDeletedWithUndoAndRefreshed() {
        val swiped = "Swipe-me-" + server.categories("team-1").size() // a rerun's own row
        val mine = server.addCategory("team-1", swiped)
        open()
        waitUntil { listOf("General", "IT", "Facility", "Emergency", swiped).all { list.row(it) != null } }
        assertNotNull(list.row(id = R.id.category_item_add_circle))
        reloadsDone() // a setting stored before would be overwritten by the server's older one
        // one category: notify -> silent -> hidden -> notify, at the backend and in its row
        val circle = { list.row(swiped)!!.itemView.findViewById<View>(R.id.category_item_circle) }
        circle().performClick()
        waitUntil { setting(mine, "mute") && !setting(mine, "hidden") && local(mine)!!.mute }
        circle().performClick()
        waitUntil { setting(mine, "hidden") && local(mine)!!.visible } // the row's hide column
        circle().performClick()
        waitUntil { !setting(mine, "mute") && !setting(mine, "hidden") && !local(mine)!!.visible }
        // all silent, all hidden, then all notified again
        shadowOf(screen).clickMenuItem(R.id.menu_category_action_silent)
        waitUntil { setting("cat-it", "mute") && !setting("cat-it", "hidden") && local("cat-it")!!.mute }
        shadowOf(screen).clickMenuItem(R.id.menu_category_action_hidden)
        waitUntil { setting("cat-it", "hidden") && setting(mine, "hidden") && local("cat-it")!!.visible }
        shadowOf(screen).clickMenuItem(R.id.menu_category_action_notify)
        waitUntil { !setting("cat-it", "hidden") && !setting("cat-facility", "mute") && !local("cat-facility")!!.mute }
        // pull to refresh brings a category made elsewhere
        server.addCategory("team-1", "Fresh-one")
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.categories_refresh_layout)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { list.row("Fresh-one") != null && !refresh.isRefreshing }
        reloadsDone() // a reload would drop a swipe's undo
        // swipe, undo: kept after the undo time; swipe again: deleted at the backend and from the list
        assertEquals(ItemTouchHelper.LEFT, swipe(swiped))
        var undo: View? = null
        // looked for with the main looper's clock standing still: the delete is committed 2.5 s after the swipe
        val end = System.currentTimeMillis() + 10_000
        while (undo == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(20); list.row()
            undo = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View?>(R.id.category_item_undo) }.firstOrNull { it.visibility == View.VISIBLE }
        }
        undo!!.performClick()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        waitUntil { list.row(swiped) != null }
        assertTrue(server.categories("team-1").any { it.asJsonObject["id"].asString == mine })
        val rows = list.adapter!!.itemCount
        swipe(swiped)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        waitUntil { server.categories("team-1").none { it.asJsonObject["id"].asString == mine } }
        waitUntil { list.adapter!!.itemCount == rows - 1 }
    }

    // rule: Categories.Edit gates the add row and the swipe (carla is a plain member)
    @Test
    fun withoutEditPermissionThereIsNoAddRowAndNoSwipe() {
        open("carla@example.com", "carla-secret")
        waitUntil { list.row("IT") != null }
        assertNull(list.row(id = R.id.category_item_add_circle))
        assertEquals(0, swipe("IT"))
    }

    // a row's symbol is the SVG that the backend serves, decoded through the app's Glide module
    // (BitmapFactory refuses SVG data as a device's does, so only SvgModule's decoder can yield the bitmap)
    @Test
    fun categorySymbolIsDecodedFromTheServedSvg() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        open()
        var image: ImageView? = null
        waitUntil { image = list.row("IT")?.itemView?.findViewById(R.id.category_item_image); image?.drawable is BitmapDrawable }
        val symbol = (image!!.drawable as BitmapDrawable).bitmap
        assertEquals(image!!.width, symbol.width) // rendered at the view's size, as SvgStreamDecoder asks
    }

}

@RunWith(RobolectricTestRunner::class)
class CategoryDetailsJobsTest : CategoryScreens() {
    // anna; the category is made, edited and deleted by this test
    @Test
    fun categoryIsCreatedWithItsDetailsEditedAndDeleted() {
        open()
        waitUntil { list.row("IT") != null }
        var d = details(list.row(id = R.id.category_item_add_circle)!!.itemView)
        d.findViewById<EditText>(R.id.category_details_name).setText("Lab")
        val symbols = d.findViewById<RecyclerView>(R.id.category_details_symbol_list)
        waitUntil { symbols.adapter!!.itemCount == 6 } // the stub's images, sorted: car.svg first
        symbols.row(id = R.id.categorySymbolImage)!!.itemView.performClick()
        d.findViewById<EditText>(R.id.category_details_keyword_input).setText(" boiler ")
        d.findViewById<View>(R.id.category_details_keyword_add).performClick()
        val params = d.findViewById<RecyclerView>(R.id.category_details_augmentation_list)
        params.row("Title")!!.itemView.findViewById<CompoundButton>(R.id.item_augmentation_enabled).performClick()
        // Google's map can't run here: the location comes in through the picker's listener
        (d as LocationPickerFragment.OnLocationPickedListener).onLocationPicked("48.137154,11.576124")
        d.findViewById<Button>(R.id.category_details_save).performClick()
        back(d)
        val made = named("Lab")!!
        assertEquals("#30AFE5", made["color"].asString)
        assertEquals("car.svg", made["img"].asString)
        assertEquals("boiler", made["keywords"].asJsonArray.single().asJsonObject["keyword"].asString)
        val augs = made["augs"].asJsonArray.map { it.asJsonObject }
        assertTrue(augs.single { it["type"].asInt == 1 }["enabled"].asBoolean)
        assertEquals("48.137154,11.576124", augs.single { it["type"].asInt == 3 }["value"].asString)
        waitUntil { list.row("Lab") != null }
        // edit: a new name reaches the stub and the row
        d = details(list.row("Lab")!!.itemView)
        assertEquals("Lab", d.findViewById<EditText>(R.id.category_details_name).text.toString())
        d.findViewById<EditText>(R.id.category_details_name).setText("Lab 2")
        d.findViewById<Button>(R.id.category_details_save).performClick()
        back(d)
        assertEquals("Lab 2", server.categories("team-1").map { it.asJsonObject }.single { it["id"] == made["id"] }["name"].asString)
        waitUntil { list.row("Lab 2") != null }
        // delete
        d = details(list.row("Lab 2")!!.itemView)
        d.findViewById<Button>(R.id.category_details_delete).performClick()
        back(d)
        assertNull(named("Lab 2"))
        waitUntil { list.row("Lab 2") == null }
    }

    // rule: an empty name is refused by the server; the screen stays open and says so
    @Test
    fun aCategoryWithoutNameIsRefused() {
        open()
        waitUntil { list.row("IT") != null }
        val count = server.categories("team-1").size()
        val d = details(list.row(id = R.id.category_item_add_circle)!!.itemView)
        d.findViewById<Button>(R.id.category_details_save).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == d.getString(R.string.category_create_error) }
        assertFalse(d.isFinishing)
        assertEquals(count, server.categories("team-1").size())
    }

    // the picker's confirm goes back to the details screen, and the location is saved with the category
    @Test
    fun aLocationConfirmedInThePickerIsSavedWithTheCategory() {
        val mine = server.addCategory("team-1", "Where")
        open()
        waitUntil { list.row("Where") != null }
        val d = details(list.row("Where")!!.itemView)
        val params = d.findViewById<RecyclerView>(R.id.category_details_augmentation_list)
        params.row("Location")!!.itemView.performClick()
        val picker = { d.supportFragmentManager.findFragmentById(R.id.category_details_location_container) as LocationPickerFragment? }
        waitUntil { picker()?.view != null }
        // Google's map can't run here: the tapped point is put where the map's click puts it
        LocationPickerFragment::class.java.getDeclaredField("location").apply { isAccessible = true }.set(picker(), "48.137154,11.576124")
        picker()!!.requireView().findViewById<Button>(R.id.confirmButton).performClick()
        waitUntil { picker() == null }
        assertFalse(d.isFinishing)
        d.findViewById<Button>(R.id.category_details_save).performClick()
        back(d)
        val augs = server.categories("team-1").map { it.asJsonObject }.single { it["id"].asString == mine }["augs"].asJsonArray
        assertEquals("48.137154,11.576124", augs.map { it.asJsonObject }.single { it["type"].asInt == 3 }["value"].asString)
    }

    // without Categories.Edit (carla) the category is only shown: no editing, saving or deleting
    @Test
    fun withoutEditPermissionTheDetailsCanNotBeEditedSavedOrDeleted() {
        open("carla@example.com", "carla-secret")
        waitUntil { list.row("IT") != null }
        val d = details(list.row("IT")!!.itemView)
        assertFalse(d.findViewById<EditText>(R.id.category_details_name).isEnabled)
        assertEquals(View.GONE, d.findViewById<View>(R.id.category_details_keyword_input).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.category_details_save).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.category_details_delete).visibility)
        // a tap on the location row does not open the picker
        val params = d.findViewById<RecyclerView>(R.id.category_details_augmentation_list)
        val row = params.row("Location")!!.itemView
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            params.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, row.left + 5f, row.top + 5f, 0))
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(d.supportFragmentManager.findFragmentById(R.id.category_details_location_container))
    }

    // an existing category's notification setting, stepped on the details screen, reaches the stub and the row
    @Test
    fun theNotificationSettingIsChangedOnTheDetailsScreen() {
        val mine = server.addCategory("team-1", "Quiet")
        open()
        waitUntil { list.row("Quiet") != null }
        val d = details(list.row("Quiet")!!.itemView)
        val state = d.findViewById<View>(R.id.category_details_state)
        state.performClick()
        waitUntil { setting(mine, "mute") && !setting(mine, "hidden") }
        state.performClick()
        waitUntil { setting(mine, "hidden") && local(mine)!!.visible }
        d.onBackPressed()
        back(d)
        // a hidden row is drawn grey
        waitUntil { list.row("Quiet")!!.itemView.findViewById<TextView>(R.id.category_item_name).currentTextColor == d.getColor(R.color.brightGrey) }
    }

    // rule: where the team forbids opting out (erik's), the setting steps from silent back to notify, never to hidden
    @Test
    fun withoutOptOutTheSettingIsNeverHidden() {
        val mine = server.addCategory("team-2", "Night")
        open("erik@example.com", "erik-secret")
        waitUntil { list.row("Night") != null }
        val state = details(list.row("Night")!!.itemView).findViewById<View>(R.id.category_details_state)
        state.performClick()
        waitUntil { setting(mine, "mute", "u-erik") }
        state.performClick()
        waitUntil { !setting(mine, "mute", "u-erik") }
        assertFalse(setting(mine, "hidden", "u-erik"))
    }
}
