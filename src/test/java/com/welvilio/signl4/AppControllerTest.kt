package com.welvilio.signl4

import com.google.firebase.FirebaseApp
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.welvilio.signl4.database.Signl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppControllerTest {

    @Test
    fun startInitialisesFirebaseTablesAndGraph() {
        val app = RuntimeEnvironment.getApplication() as AppController
        assertNotNull(FirebaseApp.getInstance())
        // the holder's tables are registered: a query on one of them runs
        assertEquals(0, SQLite.select().from(Signl::class.java).queryList().size)
        val graph = app.managerComponent
        // managers are built lazily, once, and handed out under every name
        assertSame(graph.getUserManager(), graph.getUpdateManager())
        assertSame(graph.getAlertRepository(), graph.getRoomDatabase())
        assertNotNull(graph.getHashProvider())
        assertNotNull(graph.getPresenter())
    }
}
