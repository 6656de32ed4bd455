/*
 * Exercises the DBFlow models and local data sources directly against the app database under
 * Robolectric. Each test initialises FlowManager with the same database name and holder, and
 * writes rows through model saves, SQLite builders or a data source. It then reads them back with
 * SQLite queries or the source's own getters. The tests cover an alert whose parameter rows go
 * with it on delete, a two-table aliased join mapped into a custom query model, the ordering,
 * capping and replacement rules of three data sources, and keys handed out by an auto-increment
 * table.
 */
package com.welvilio.signl4.database

import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.data.local.ItemLocalDataSourceImpl
import com.welvilio.signl4.data.local.NotificationLocalDataSource
import com.welvilio.signl4.data.local.PushDeliveryLocalDataSourceImpl
import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.model.remote.NotificationEntry
import com.welvilio.signl4.repository.Notifications.NotificationKind
import com.welvilio.signl4.repository.TimeWindow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseTest {

    /**
     * Must run before any model or adapter touches FlowManager. The name "AppDatabase" must match
     * the one used by the writable-database lookup in the first test.
     */
    @Before
    fun initDatabase() {
        // AppController's config plus the holder
        FlowManager.init(FlowConfig.builder(RuntimeEnvironment.getApplication())
            .addDatabaseConfig(DatabaseConfig.builder(AlertColumnDefinitions::class.java).databaseName("AppDatabase").build())
            .addDatabaseHolder(AppDatabaseHolder::class.java)
            .build())
    }

    /**
     * Queries the table again on every call and returns the single Signl with that id, or null
     * once it is gone.
     */
    private fun signl(id: String) = SQLite.select().from(Signl::class.java).where(SignlAdapter.id.eq(id)).querySingle()

    @Test
    fun signlIsSavedReadUpdatedAndDeletedWithItsParameters() {
        // Writable handle that delete(db) needs below.
        val db = FlowManager.getWritableDatabase("AppDatabase")
        Signl().apply { id = "a1"; subject = "Fire"; status = 1; creationDate = Date(5000) }.save()
        // A parameter row linked to the alert by alertId. The alert's actions list is expected to
        // be built from such rows.
        AlertParameter().apply { parameterId = "p1"; alertId = "a1"; title = "Room" }.save()

        val read = signl("a1")!!
        assertEquals("Fire", read.subject)
        assertEquals(Date(5000), read.creationDate)
        // single() also checks that exactly one parameter is attached.
        assertEquals("Room", read.actions.single().title)

        // Changes the status column in place through the adapter property, without saving a model
        // instance.
        SQLite.update(Signl::class.java).set(SignlAdapter.status.eq(2)).where(SignlAdapter.id.eq("a1")).execute()
        assertEquals(2, signl("a1")!!.status)

        // Deletes through a freshly read instance. The next two checks expect the alert gone and
        // its parameter rows removed with it.
        signl("a1")!!.delete(db)
        assertNull(signl("a1"))
        assertEquals(0, SQLite.select().from(AlertParameter::class.java).queryList().size)
    }

    @Test
    fun teamMemberQueryJoinsMembersWithTheirUsers() {
        // Two users, but only u1's membership has status 2, which the where clause below selects.
        User("u1").apply { firstName = "Ann"; email = "ann@x" }.save()
        User("u2").apply { firstName = "Bob" }.save()
        TeamMember().apply { teamId = "t1"; userId = "u1"; memberStatus = 2 }.save()
        TeamMember().apply { teamId = "t1"; userId = "u2"; memberStatus = 1 }.save()

        // Both tables get aliases so that the join condition can name each side's user id column
        // without clashing. queryCustomList then maps each result row into a TeamMemberQuery.
        val members = SQLite.select(*TeamMemberQuery.selectColumns).from(TeamMember::class.java)
            .`as`(TeamMemberQuery.teamMemberAlias.nameRaw())
            .join(User::class.java, Join.JoinType.INNER).`as`(TeamMemberQuery.userAlias.nameRaw())
            .on(TeamMemberAdapter.userIdColumn.withTable(TeamMemberQuery.teamMemberAlias)
                .eq(UserAdapter.uuid.withTable(TeamMemberQuery.userAlias)))
            .where(TeamMemberAdapter.memberStatusColumn.eq(2))
            .queryCustomList(TeamMemberQuery::class.java)

        // u2 is filtered out by its memberStatus of 1, which leaves one joined row.
        assertEquals(1, members.size)
        assertEquals("u1", members[0].userId)
        assertEquals("Ann", members[0].firstName)
        // For this seed the expected displayName is the user's email value, not the first name.
        assertEquals("ann@x", members[0].displayName)
        assertEquals("t1", members[0].teamId)
    }

    @Test
    fun localDataSourcesSaveReadAndReplaceTheirRows() = runBlocking {
        val times = NotificationLocalDataSource(FlowManager.getDatabase(AlertColumnDefinitions::class.java))
        val now = System.currentTimeMillis()
        // One window ended 5 s ago and two lie ahead; they are saved out of start order.
        times.saveTimeWindows(listOf(TimeWindow("late", Date(now + 20000), Date(now + 30000)),
            TimeWindow("past", Date(now - 9000), Date(now - 5000)), TimeWindow("soon", Date(now + 10000), Date(now + 15000))))
        // The expected lists leave out the past window and order the rest by start, soon (+10 s)
        // before late (+20 s). The last argument caps the count: 5 allows both, 1 allows only
        // soon.
        assertEquals(listOf("soon", "late"), times.getTimeWindows("t", "u", 5).map { it.id })
        assertEquals(listOf("soon"), times.getTimeWindows("t", "u", 1).map { it.id })

        val tokens = PushDeliveryLocalDataSourceImpl()
        // Two deliveries on one channel. Deleting one through an equal MessageReference leaves
        // only the other.
        tokens.saveDelivery(MessageReference("m1", "c1", 10))
        tokens.saveDelivery(MessageReference("m2", "c1", 20))
        tokens.deleteDeliveries(listOf(MessageReference("m1", "c1", 10)))
        assertEquals(listOf("m2"), tokens.getDeliveries().map { it.messageId })

        val sources = ItemLocalDataSourceImpl(FlowManager.getDatabase(AlertColumnDefinitions::class.java))
        // Sources a and b are saved, then b alone with a count of 3.
        sources.saveMessages(listOf(EventSource().apply { address = "a"; subscriptionId = "s" },
            EventSource().apply { address = "b"; subscriptionId = "s" }))
        sources.saveMessages(listOf(EventSource().apply { address = "b"; subscriptionId = "s"; eventsCount = 3 }))
        // Only b with count 3 is expected afterwards, so the second save replaces the
        // subscription's stored set instead of adding to it.
        assertEquals(listOf(3L), sources.getMessages("s").map { it.eventsCount })
    }

    @Test
    fun autoIncrementTableGivesSavedEntriesNewIds() {
        // priority acts as the auto-increment key here: each save fills it in, so the second
        // entry's value is one more than the first's.
        val first = NotificationEntry(NotificationKind.NEW_ALERT, "one", 1).apply { save() }
        val second = NotificationEntry(NotificationKind.NEW_ALERT, "two", 2).apply { save() }
        assertEquals(first.priority + 1, second.priority)
        // Filters on the kind column, which goes through its type converter, so the enum is
        // compared in its stored form.
        val read = SQLite.select().from(NotificationEntry::class.java)
            .where(com.welvilio.signl4.model.remote.TextLocalAdapter.groupConverter.eq(NotificationKind.NEW_ALERT))
            .queryList()
        // Both entries come back, in insertion order.
        assertEquals(listOf("one", "two"), read.map { it.text })
    }
}
