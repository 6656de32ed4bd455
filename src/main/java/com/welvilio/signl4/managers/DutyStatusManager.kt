/*
 * Saves a member's duty status to the local database at once and sends it to the server later as a
 * queued PunchDutyJob. It also keeps the next scheduled duty range in a ScheduleStore. saveReport
 * bundles quick repeated changes: each call writes on a private worker thread and sets up a send
 * that runs 3 s later, and the next call cancels that send. updateReport writes and queues
 * straight away. The pendingRunnable and hasPendingUpdate fields are shared with the worker thread
 * and are only changed inside methods synchronized on this instance.
 */
package com.welvilio.signl4.managers

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.api.model.UserScheduleInfo
import com.welvilio.signl4.managers.auth.ReportManager
import com.welvilio.signl4.managers.auth.SyncManager
import com.welvilio.signl4.managers.jobs3.PunchDutyJob
import com.welvilio.signl4.utils.DefaultClock
import com.welvilio.signl4.utils.LogConfig
import com.welvilio.signl4.utils.getStatus
import com.welvilio.signl4.utils.resolveMode
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import java.util.Date
import javax.inject.Inject

class DutyStatusManager(app: AppController) : ReportManager {

    /**
     * Created and started on first use of workerHandler and never stopped here, so one thread
     * serves every later post.
     */
    private val workerThread: HandlerThread by lazy(WorkerThreadFactory)
    private val workerHandler: Handler by lazy { Handler(workerThread.looper) }
    /**
     * The delayed send set up by the latest saveReport; enqueueDutyJob compares against it by
     * identity to drop sends that a newer change has replaced.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * True from the moment a delayed send is set up until a job is queued; saveReport only cancels
     * a waiting send while this is set.
     */
    private var hasPendingUpdate = false

    @Inject lateinit var database: DatabaseDefinition
    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var sharedPreferences: SharedPreferences
    @Inject lateinit var broadcastManager: LocalBroadcastManager
    @Inject lateinit var featureManager: SyncManager

    private val scheduleStore: ScheduleStore

    /**
     * Injection must run first, because the store below reads sharedPreferences and touching a
     * lateinit field before injection throws.
     */
    init {
        app.managerComponent.injectDutyStatusManager(this)
        scheduleStore = UserScheduleStore(sharedPreferences, DefaultClock())
    }

    /**
     * Marks the member as pending with the requested status and the time of the change, then saves
     * within the caller's transaction.
     */
    private class DutyStatusUpdate(
        private val member: TeamMember,
        private val dutyStatus: Int
    ) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            member.isPending = true
            member.pendingDutyStatus = dutyStatus
            member.lastDutyChange = Date()
            member.save(wrapper)
        }
    }

    private object WorkerThreadFactory : () -> HandlerThread {
        override fun invoke(): HandlerThread {
            val thread = HandlerThread("DutyStatusWorker", 0)
            thread.start()
            return thread
        }
    }

    override fun getRange(): UserScheduleInfo =
        UserScheduleInfo(scheduleStore.getNextStartTime(), scheduleStore.getNextEndTime())

    override fun setRange(start: Date?, end: Date?) {
        scheduleStore.setNextStartTime(start)
        scheduleStore.setNextEndTime(end)
    }

    @Synchronized
    override fun saveReport(userId: String, teamId: String) {
        pendingRunnable?.takeIf { hasPendingUpdate }?.let(workerHandler::removeCallbacks)

        val currentDutyCode = getDutyCode(userId, teamId)
        // resolveMode is asked to recalculate only when a send was still waiting and isSyncing is
        // true.
        val recalculateDuty = hasPendingUpdate && featureManager.isSyncing
        scheduleDelayedDuty(userId, teamId, currentDutyCode.resolveMode(recalculateDuty))
    }

    @Synchronized
    override fun updateReport(userId: String, teamId: String, dutyStatus: Int) {
        // Unlike saveReport, this cancels whether or not hasPendingUpdate is set, and it clears
        // the field. A delayed send that has already left the queue then fails the identity check.
        pendingRunnable?.let(workerHandler::removeCallbacks)
        pendingRunnable = null
        updateDutyLocally(userId, teamId, dutyStatus)
        enqueueDutyJob(userId, teamId, dutyStatus)
    }

    private fun getDutyCode(userId: String, teamId: String): Int {
        return findMember(userId, teamId).getStatus()
    }

    private fun findMember(userId: String, teamId: String): TeamMember? {
        return SQLite.select().from(TeamMember::class.java)
            .where(TeamMemberAdapter.userIdColumn.eq(userId))
            .and(TeamMemberAdapter.teamIdColumn.eq(teamId))
            .querySingle()
    }

    // Updates the local state at once; the server job follows after 3 s unless a newer change replaces it
    private fun scheduleDelayedDuty(userId: String, teamId: String, dutyStatus: Int) {
        hasPendingUpdate = true
        // The local write is posted with no delay and the send with 3 s on the same looper, so the
        // write always runs first.
        workerHandler.post { updateDutyLocally(userId, teamId, dutyStatus) }
        pendingRunnable  = object : Runnable {
            override fun run() = enqueueDutyJob(userId, teamId, dutyStatus, this)
        }
        // Example: saveReport at t=0 s and again at t=1 s. The second call removes the first send,
        // so one job goes out at about t=4 s with the second status.
        workerHandler.postDelayed(pendingRunnable!!, 3000L)
    }

    @Synchronized
    private fun enqueueDutyJob(userId: String, teamId: String, dutyStatus: Int, from: Runnable? = null) {
        // a delayed send that a newer change replaced is dropped
        if (from != null && from !== pendingRunnable) return
        // 10 is the value TeamManager passes for its high-priority jobs. Clearing the flag lets
        // the next saveReport skip the cancel step.
        jobManager.addJobInBackground(PunchDutyJob(userId, teamId, dutyStatus, 10))
        hasPendingUpdate = false
    }

    @Synchronized
    private fun updateDutyLocally(userId: String, teamId: String, dutyStatus: Int) {
        // When no member row matches, nothing is written, but the broadcast below still goes out
        // with pending set.
        val user = findMember(userId, teamId)
        if (user != null) database.executeTransaction(DutyStatusUpdate(user, dutyStatus))
        else LogConfig.logger.warn("Cannot update user duty status, because user is not logged in properly.")
        broadcastDutyUpdate(userId, true)
    }

    /**
     * Receivers filter on this action and read from the two extras whether the change is pending
     * and which user it belongs to.
     */
    private fun broadcastDutyUpdate(userId: String, pending: Boolean) {
        val intent = Intent("FILTER_USER_PUNCH_UPDATE").apply {
            putExtra("EXTRA_BOOL_USER_PUNCH_PENDING", pending)
            putExtra("EXTRA_STRING_USER_PUNCH_UPDATE_ID", userId)
        }
        broadcastManager.sendBroadcast(intent)
    }
}
