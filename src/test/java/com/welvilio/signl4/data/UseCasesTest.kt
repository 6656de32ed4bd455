package com.welvilio.signl4.data

import android.preference.PreferenceManager
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.adapters.TextAutoComplete
import com.welvilio.signl4.api.model.AlertFilter
import com.welvilio.signl4.data.local.PushDeliveryLocalDataSourceImpl
import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryKeyword
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import android.content.Intent
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase
import com.welvilio.signl4.domain.usecases.alerts.ResolveAllAlertsUseCase
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.model.AlertStatus
import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.repository.Notifications.NotificationKind
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.usecases.categories.ChangeAllCategorySettings
import com.welvilio.signl4.usecases.categories.ChangeCategorySettings
import com.welvilio.signl4.usecases.categories.DeleteCategory
import com.welvilio.signl4.usecases.categories.GetCategory
import com.welvilio.signl4.usecases.categories.SaveCategory
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * The data layer's use cases through the app's graph (AppController.managerComponent; the per-screen ones built as
 * ActivityComponent builds them), against the stub backend and the app's database. The alerts this class acts on
 * are its own, raised at the webhook; team-1's categories and settings are changed only here in this JVM.
 */
@RunWith(RobolectricTestRunner::class)
class UseCasesTest {
    private val graph get() = app.managerComponent

    /** Lets what a test started (job queue, loaders) end before the next test's app starts. */
    @After
    fun settle() { waitUntil { true }; Thread.sleep(500); org.robolectric.shadows.ShadowLooper.idleMainLooper() }

    /** A new alert at the webhook, in category Emergency, with a title and no text. */
    private fun raise(title: String): String {
        val c = URL(server.baseUrl() + "webhook/wh-ops-7f3a9c").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"title":"$title","X-S4-Service":"Emergency"}""".toByteArray()) }
        return Regex("\"eventId\":\"([^\"]+)\"").find(c.inputStream.bufferedReader().readText())!!.groupValues[1]
    }

    /** Runs a use case off the main thread, as the app's screens do, while the main looper goes on. */
    private fun <R> bg(block: suspend () -> R): R {
        val r = java.util.concurrent.atomic.AtomicReference<Result<R>>()
        Thread { r.set(runCatching { runBlocking { block() } }) }.apply { isDaemon = true; start() }
        waitUntil(20) { r.get() != null }
        return r.get().getOrThrow()
    }

    private fun launch(): Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil { next = TestBackend.nextStarted(launcher); next != null }
        return next!!
    }

    private fun local(id: String) = SQLite.select().from(Signl::class.java).queryList().firstOrNull { it.id == id }

    @Suppress("UNCHECKED_CAST")
    private fun <T> stub(field: String) = server.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(server) as T

    private fun settings(userId: String, categoryId: String) =
        stub<Map<String, JsonObject>>("users")[userId]!!.getAsJsonObject("_cat").getAsJsonObject(categoryId)
            .let { listOf(it["mute"].asBoolean, it["hidden"].asBoolean) }

    @Test
    fun alertActionsReachTheBackendAndTheDatabase() {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        val me = UserContext.userId
        val id = raise("Pump"); val other = raise("Valve")
        // the actions read the alert from the database only: the list loads first, as AlertsPresenter starts it
        graph.getSyncManager().fetchAlerts(true, AlertFilter(), null)
        waitUntil { local(id) != null && local(other) != null }
        val ack = bg { graph.getHttpClient().execute(AcknowledgeAlert.AcknowledgeParams(id, me)) }
        assertEquals(AlertStatus.Acknowledged, ack.alert!!.status)
        assertEquals(2, server.alertStatus(id))
        assertEquals(AlertStatus.New, bg { graph.getApiService().execute(UndoAlertAction.Params(id, me)) }.alert!!.status)
        assertEquals(1, server.alertStatus(id))
        bg { graph.getHttpClient().execute(AcknowledgeAlert.AcknowledgeParams(id, me)) }
        val closed = bg { graph.getLocalDataSource().execute(CloseAlertUseCase.CloseAlertParams(id, me, false)) }
        assertEquals(AlertStatus.Closed, closed.alert!!.status)
        assertEquals(4, local(id)!!.status)
        bg { graph.getApiService().execute(UndoAlertAction.Params(id, me)) } // undo close
        assertEquals(2, server.alertStatus(id))
        // close all of the category, as the alert list's menu runs it (ActivityComponent builds it)
        bg { graph.getHttpClient().execute(AcknowledgeAlert.AcknowledgeParams(other, me)) }
        bg { ResolveAllAlertsUseCase(graph.getRoomDatabase()).execute(ResolveAllAlertsUseCase.ResolveAllAlertsParams(me, null, null, listOf("emergency"))) }
        assertEquals(listOf(4, 4), listOf(server.alertStatus(id), server.alertStatus(other)))
        // locally only rows stored as acknowledged (status 2) become close pending, as here after the server's answers
        assertEquals(listOf(4, 4), listOf(local(id)!!.pendingStatus, local(other)!!.pendingStatus))
        assertEquals(2, server.alertStatus("a-2")) // acknowledged, in another category
    }

    @Test
    fun categoriesAreReadChangedSavedAndDeleted() {
        TestBackend.loginAs("anna@example.com", "anna-secret") // an admin: Categories.Edit
        val me = UserContext.userId; val team = UserContext.teamId
        graph.getContactManager().fetchCategories(team, true) // as the categories screen loads them
        waitUntil { SQLite.select().from(AlertCategory::class.java).queryList().size >= 4 }
        graph.getContactManager().fetchCategory(team, "cat-it") // as a category's screen opens
        waitUntil { SQLite.select().from(AlertCategoryKeyword::class.java).queryList().size >= 2 }
        val it = bg { graph.getRepository().execute(GetCategory.Params(team, "cat-it")) }.category!!
        assertEquals(listOf("IT", "server", "Runbook"), listOf(it.name, it.keywords[0].text, it.augmentation[0].title))
        val cats = graph.getDatabaseSettings() // the per-screen use cases, as ActivityComponent builds them
        bg { ChangeCategorySettings(cats).execute(ChangeCategorySettings.Params(me, team, "cat-it", 2, "bell")) }
        assertEquals(listOf(true, true), settings(me, "cat-it"))
        bg { ChangeAllCategorySettings(cats).execute(ChangeAllCategorySettings.Params(me, team, 1)) }
        assertEquals(listOf(true, false), settings(me, "cat-general"))
        assertTrue(SQLite.select().from(AlertCategory::class.java).queryList().first { c -> c.categoryId == "cat-general" }.mute)
        val saved = bg { graph.getSecureStorage().execute(SaveCategory.CategoryParams(me, team, null, "Pumps", 0xFF336699.toInt(), "car.svg",
            mutableListOf(), mutableListOf("pump"), 0, null, false, 0, true, true)) }.categoryId // a new one: POSTed
        val created = stub<Map<String, JsonObject>>("categories")[saved]!!
        assertEquals(listOf("Pumps", "#336699"), listOf(created["name"].asString, created["color"].asString))
        waitUntil { stub<Map<String, JsonObject>>("users")[me]!!.getAsJsonObject("_cat").has(saved) } // its personal settings follow
        bg { graph.getTokenProvider().execute(DeleteCategory.Params(team, saved)) }
        assertFalse(saved in stub<Map<String, JsonObject>>("categories"))
    }

    @Test
    fun launcherTrimsTheDatabaseTo500Alerts() {
        TestBackend.useStubBackend()
        launch() // first start, logged out
        TestBackend.loginAs("anna@example.com", "anna-secret")
        com.raizlabs.android.dbflow.config.FlowManager.getDatabase(com.welvilio.signl4.database.AlertColumnDefinitions::class.java).executeTransaction { db ->
            (0..500).forEach { i -> Signl().apply { id = "old-$i"; status = 1; creationDate = Date(1_000_000L + i) }.save(db) }
        }
        assertEquals(DashboardActivity::class.java.name, launch().component!!.className) // trimmed before it opens the dashboard
        assertEquals(null, local("old-0"))
        assertEquals(500, SQLite.select().from(Signl::class.java).queryList().size)
    }

    @Test
    fun pendingDeliveriesTextsAndTheCachesAges() {
        TestBackend.loginAs("ben@example.com", "ben-secret")
        // a delivery that a push stored and could not send, sent as the dashboard does at its start
        bg { PushDeliveryLocalDataSourceImpl().saveDelivery(MessageReference("msg-pending", "ch-1", System.currentTimeMillis())) }
        bg { graph.getFileStore().execute(SendPendingPushDeliveries.Params(UserContext.subscriptionId)) }
        assertTrue(server.deliveries().any { d -> d.asJsonObject["messageId"].asString == "msg-pending" })
        assertTrue(bg { PushDeliveryLocalDataSourceImpl().getDeliveries() }.isEmpty())
        // annotation texts are suggested newest first, a repeated one moves up
        val texts = TextAutoComplete(app, NotificationKind.ANNOTATION, graph.getTextRepositoryImpl())
        listOf("Pump off", "Valve shut", "Pump off").forEach { t -> val job = texts.addText(t); waitUntil { job.isCompleted }; Thread.sleep(5) }
        val suggested = texts.getAdapterAndReload()
        waitUntil { suggested.count == 2 }
        assertEquals(listOf("Pump off", "Valve shut"), (0 until 2).map { i -> suggested.getItem(i) })
        // event sources are asked of the backend at most every 5 minutes: one added meanwhile is not listed yet
        fun sources() = bg { graph.getDatabaseHelper().execute(LoadEventSources.Params(UserContext.subscriptionId)) }.eventSources.size
        val listed = sources()
        stub<MutableMap<String, JsonObject>>("sources").let { m -> m["wh-new"] = m["wh-ops-7f3a9c"]!!.deepCopy().apply { addProperty("secret", "wh-new") } }
        assertEquals(listed, sources())
        // team-1 lets members opt out; the stored answer is asked again only once it is older than 60 s
        fun canOptOut(): Boolean {
            bg { graph.getSecureStore().execute(LoadTeamAlertSettingsUseCase.Params("team-1")) }
            return bg { graph.getCategoryService().execute(CanUserOptOutUseCase.Params("team-1")) }.canOptOut
        }
        assertTrue(canOptOut())
        stub<Map<String, JsonObject>>("teams")["team-1"]!!.addProperty("_optOut", 1) // disabled at the backend
        assertTrue(canOptOut())
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val stored = prefs.getString("TEAM_USER_CAN_OPT_OUT", null)!!
        prefs.edit().putString("TEAM_USER_CAN_OPT_OUT", stored.replace(Regex("\\d{13}"), (System.currentTimeMillis() - 61_000).toString())).commit()
        assertFalse(canOptOut())
    }
}
