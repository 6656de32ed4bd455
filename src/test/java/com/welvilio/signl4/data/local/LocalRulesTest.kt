/*
 * Checks local storage rules for alerts, texts and push deliveries under Robolectric, with DBFlow
 * set up before each test. Each test seeds rows or cache entries directly, runs one use case,
 * cache or repository call, and then reads back what is stored. The mutable `time` field backs the
 * test clock, so a test moves time by changing it. JUnit makes a new instance for each test, so
 * `time` starts at 50,000,000 ms every time. The remote side is either a proxy that answers null
 * to every call or a sender that always reports failure.
 */
package com.welvilio.signl4.data.local

import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.data.repositories.AlertsRepositoryImpl
import com.welvilio.signl4.data.repositories.PushDeliveryRepositoryImpl
import com.welvilio.signl4.database.AlertColumnDefinitions
import com.welvilio.signl4.database.AppDatabaseHolder
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.domain.usecases.NoValues
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert
import com.welvilio.signl4.domain.usecases.alerts.ClearOldAlertsUseCase
import com.welvilio.signl4.model.AlertStatus
import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.repository.AlertSource
import com.welvilio.signl4.repository.Notifications.NotificationKind
import com.welvilio.signl4.repository.TokenRevoker
import com.welvilio.signl4.utils.Clock
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalRulesTest {

    /**
     * Read by both clock properties. The text-cache test advances it, and the delivery test
     * measures ages back from it.
     */
    private var time = 50_000_000L
    private val clock = object : Clock {
        override val now get() = Date(time)
        override val millis get() = time
    }

    // a remote side that answers nothing, so the local results stand
    private val noRemote = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AlertSource::class.java)) { _, _, _ -> null } as AlertSource

    /**
     * Builds a new repository on each call over the current DBFlow database and the null-answering
     * remote, so it may only be called after initDatabase has run. The proxy returns null from
     * every method; for a method with a primitive return type, Java's Proxy turns that null into a
     * NullPointerException.
     */
    private fun alerts() = AlertsRepositoryImpl(AlertsLocalDataSourceImpl(FlowManager.getDatabase(AlertColumnDefinitions::class.java)), noRemote)

    @Before
    fun initDatabase() {
        // Registers the database under the name "AppDatabase" together with its generated holder.
        // Every save, query and getDatabase call in these tests needs this done first.
        FlowManager.init(FlowConfig.builder(RuntimeEnvironment.getApplication())
            .addDatabaseConfig(DatabaseConfig.builder(AlertColumnDefinitions::class.java).databaseName("AppDatabase").build())
            .addDatabaseHolder(AppDatabaseHolder::class.java)
            .build())
    }

    @Test
    fun acknowledgeIsPendingFirstAndRevertedWhenTheServerGivesNoAlert() = runBlocking {
        // Seeds one alert with status 1 that needs a single acknowledgement, so the use case has a
        // row to change.
        Signl().apply { id = "a1"; status = 1; requiredAcks = 1; creationDate = Date(1) }.save()
        // toList collects every emission of the flow: the local state first, then whatever follows
        // once the remote has answered, here with null.
        val results = AcknowledgeAlert(alerts()).executeFlow(AcknowledgeAlert.AcknowledgeParams("a1", "u1")).toList()
        // Expects exactly two states in this order: pending after the local write, then New again
        // after the server returned no alert.
        assertEquals(listOf(AlertStatus.AcknowledgePending, AlertStatus.New), results.map { it.alert!!.status })
        // Only the first, pending emission is checked for the acknowledging user's id.
        assertEquals(listOf("u1"), results[0].alert!!.acknowledgements)
    }

    @Test
    fun clearOldAlertsKeepsTheNewest500() = runBlocking {
        // One transaction saves 502 alerts with creation dates 0, 1000, ..., 501000 ms, so a0 and
        // a1 are the two oldest.
        FlowManager.getDatabase(AlertColumnDefinitions::class.java).executeTransaction { db ->
            (0 until 502).forEach { i -> Signl().apply { id = "a$i"; status = 1; creationDate = Date(i * 1000L) }.save(db) }
        }
        ClearOldAlertsUseCase(alerts()).execute(NoValues)
        val ids = SQLite.select().from(Signl::class.java).queryList().map { it.id }.toSet()
        // 502 saved minus the two oldest leaves 500 survivors.
        assertEquals(500, ids.size)
        // Neither of the two oldest ids may remain.
        assertEquals(false, "a0" in ids || "a1" in ids)
    }

    @Test
    fun textCacheKeepsThe15NewestTexts() = runBlocking {
        // Each of t1..t17 is stored 1000 ms after the one before, so their times rise strictly.
        val cache = AlertStateCache(clock)
        (1..17).forEach { time += 1000; cache.dismissNotification("t$it", NotificationKind.ANNOTATION) }
        // Called with 15; the assertion below expects the 15 newest ANNOTATION texts to be what
        // remains.
        cache.sendNotification(15, NotificationKind.ANNOTATION)
        // 17 downTo 3 is 15 items, newest first, so t1 and t2, the two oldest, are gone.
        assertEquals((17 downTo 3).map { "t$it" }, cache.listNotifications(NotificationKind.ANNOTATION))
    }

    @Test
    fun failedSendDropsOnlyDeliveriesOlderThan12Hours() = runBlocking {
        val local = PushDeliveryLocalDataSourceImpl()
        // 43,200,000 ms is 12 hours. "old" is 1 ms past that age, and "new" is 1 s short of it.
        local.saveDelivery(MessageReference("old", "c", time - 43_200_001))
        local.saveDelivery(MessageReference("new", "c", time - 43_199_000))
        // A sender that reports failure on every send, so the repository takes its failure path.
        val failing = object : TokenRevoker {
            override suspend fun sendDeliveries(subscriptionId: String, deliveries: List<MessageReference>) = false
        }
        // The failed send is reported as false.
        assertEquals(false, PushDeliveryRepositoryImpl(local, failing, clock).sendPendingDeliveries("s1"))
        // Only the delivery younger than 12 hours stays stored.
        assertEquals(listOf("new"), local.getDeliveries().map { it.messageId })
    }
}
