/*
 * Stores alerts as Signl rows in a local DBFlow SQLite database and applies per-user actions to
 * them. Each single-alert action loads one Signl by id on the IO dispatcher and sets its pending
 * flag, its pendingStatus and some user fields. It then saves the row in a transaction and returns
 * it converted with toAlert. These actions return null when the row is missing, or after an
 * exception has been logged. Two bulk methods change many rows with one UPDATE, optionally limited
 * by category ids, and updateAlert merges a model Alert into a new or existing row.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertAttachmentAdapter
import com.welvilio.signl4.database.AlertParameter
import com.welvilio.signl4.database.AlertParameterAdapter
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.database.AlertTimelineEntryAdapter
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.database.SignlAdapter
import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.repository.AlertService
import com.welvilio.signl4.utils.LogConfig
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Implements AlertService against the local database, and databaseDefinition supplies the
 * transactions that every single-row save runs in.
 */
class AlertsLocalDataSourceImpl(
    private val databaseDefinition: DatabaseDefinition
) : AlertService {

    /**
     * Adds userId to the acked user list only if it is absent, so repeat calls never duplicate it,
     * and sets ackedByMe. pendingStatus 2 and pending are set even when the user was already
     * listed.
     */
    override suspend fun acknowledgeAlert(alertId: String, userId: String): Alert? = withContext(Dispatchers.IO) {
        try {
            val alert = SQLite
                .select()
                .from(Signl::class.java)
                .where(SignlAdapter.id.eq(alertId))
                .querySingle() ?: return@withContext null

            if (!alert.ackedUserList.contains(userId)) {
                val list = alert.ackedUserList
                list.add(userId)
                alert.setAckedUsers(list)
                alert.ackedByMe = true
            }
            alert.pendingStatus = 2
            alert.pending = true
            // The returned Alert is built from the in-memory row after the transactional save.
            databaseDefinition.executeTransaction { alert.save(it) }
            return@withContext toAlert(alert)
        } catch (ex: Exception) {
            LogConfig.logger.errorWithThrowable(ex,"Error on confirming multiple alerts")
        }
        return@withContext null
    }

    /**
     * Bulk-acknowledges with one UPDATE. Each row not yet acked by me and with status 1, 8, 16 or
     * 32 gets pending set, ackedByMe set, ackedUsers set to userId, ackedDate set to the current
     * time and pendingStatus set to 2.
     */
    override suspend fun exportAlerts(
        userId: String,
        from: Date?,
        to: Date?,
        categoryIds: List<String>?
    ) {
        try {
            val operation = SQLite
                .update(Signl::class.java)
                .set(
                    SignlAdapter.isPending.eq(true),
                    SignlAdapter.ackedByMe.eq(true),
                    SignlAdapter.ackedUsers.eq(userId),
                    SignlAdapter.ackedDate.eq(Date()),
                    SignlAdapter.pendingStatus.eq(2)
                )
                .where(SignlAdapter.ackedByMe.eq(false))
                .and(
                    OperatorGroup.clause(SignlAdapter.status.eq(1)).or(SignlAdapter.status.eq(8)).or(SignlAdapter.status.eq(16)).or(SignlAdapter.status.eq(32))
                )
            // Null categoryIds leaves categories unrestricted, and otherwise only rows whose
            // categoryId is in the list are updated.
            if (null != categoryIds)
                operation.and(SignlAdapter.categoryId.`in`(categoryIds))

            // Nothing is returned and failures are only logged, so callers cannot tell whether any
            // rows changed.
            operation.execute()
        } catch (ex: Exception) {
            LogConfig.logger.errorWithThrowable(ex,"Error on confirming multiple alerts")
        }
    }

    /**
     * Marks the alert as closed by userId with pendingStatus 4 only when its status is 2 and
     * another user is the recorded closer. Otherwise the row is saved unchanged and still
     * returned.
     */
    override suspend fun archiveAlert(alertId: String, userId: String): Alert? = withContext(Dispatchers.IO) {
        try {
            val alert = SQLite
                .select()
                .from(Signl::class.java)
                .where(SignlAdapter.id.eq(alertId))
                .querySingle() ?: return@withContext null

            if (alert.closedUserId != userId && alert.status == 2) {
                alert.pendingStatus = 4
                alert.pending = true
                alert.closedUserId = userId
            }
            databaseDefinition.executeTransaction { alert.save(it) }
            return@withContext toAlert(alert)
        } catch (ex: Exception) {
            LogConfig.logger.errorWithThrowable(ex,"Error on confirming multiple alerts")
        }
        return@withContext null
    }

    /**
     * Bulk-closes every row with status 2, optionally limited to categoryIds. It sets pending,
     * closedUserId, closedDate set to now and pendingStatus 4, the same pendingStatus that
     * archiveAlert writes for one row.
     */
    override suspend fun searchAlerts(
        userId: String,
        from: Date?,
        to: Date?,
        categoryIds: List<String>?
    ) {
        try {
            val operation = SQLite
                .update(Signl::class.java)
                .set(
                    SignlAdapter.isPending.eq(true),
                    SignlAdapter.closedUserId.eq(userId),
                    SignlAdapter.closedDate.eq(Date()),
                    SignlAdapter.pendingStatus.eq(4)
                )
                .where(
                    SignlAdapter.status
                        .eq(2)
                )
            if (null != categoryIds)
                operation.and(SignlAdapter.categoryId.`in`(categoryIds))

            operation.execute()
        } catch (ex: Exception) {
            LogConfig.logger.errorWithThrowable(ex,"Error on closing multiple alerts")
        }
    }


    /**
     * Clears the pending state of one alert, setting pendingStatus 0 and pending false whatever
     * their previous values.
     */
    override suspend fun createAlert(alertId: String, userId: String): Alert? = withContext(Dispatchers.IO) {
        try {
            val alert = SQLite
                .select()
                .from(Signl::class.java)
                .where(SignlAdapter.id.eq(alertId))
                .querySingle() ?: return@withContext null

            alert.pendingStatus = 0
            alert.pending = false
            databaseDefinition.executeTransaction { alert.save(it) }
            return@withContext toAlert(alert)
        } catch (ex: Exception) {
            LogConfig.logger.errorWithThrowable(ex,"Error on confirming multiple alerts")
        }
        return@withContext null
    }


    /**
     * Reverses this user's acknowledgement when userId is in the acked list and status is not 4.
     * It clears ackedDate, resets ackedByMe and queues the row with pendingStatus 2. userId itself
     * stays in the acked user list.
     */
    override suspend fun deleteAlert(alertId: String, userId: String): Alert? = withContext(Dispatchers.IO) {
        try {
            val alert = SQLite
                .select()
                .from(Signl::class.java)
                .where(SignlAdapter.id.eq(alertId))
                .querySingle() ?: return@withContext null

            if (alert.ackedUserList.contains(userId) && alert.status != 4) {
                alert.ackedDate = null
                alert.ackedByMe = false
                alert.pendingStatus = 2
                alert.pending = true
            }
            databaseDefinition.executeTransaction { alert.save(it) }
            return@withContext toAlert(alert)
        } catch (ex: Exception) {
            LogConfig.logger.errorWithThrowable(ex,"Error on undo acknowledge alert. AlertId: $alertId")
        }
        return@withContext null
    }

    /**
     * Reverses a close only when closedUserId equals userId and status is 4. It clears closedDate
     * and marks the row pending with pendingStatus 4, leaving closedUserId and status as they
     * were.
     */
    override suspend fun findAlert(alertId: String, userId: String): Alert? = withContext(Dispatchers.IO) {
        try {
            val alert = SQLite
                .select()
                .from(Signl::class.java)
                .where(SignlAdapter.id.eq(alertId))
                .querySingle() ?: return@withContext null

            if (alert.closedUserId == userId && alert.status == 4) {
                alert.closedDate = null
                alert.pendingStatus = 4
                alert.pending = true
            }

            databaseDefinition.executeTransaction { alert.save(it) }
            return@withContext toAlert(alert)
        } catch (ex: Exception) {
            LogConfig.logger.errorWithThrowable(ex,"Error on undo close alert. AlertId: $alertId")
        }
        return@withContext null
    }

    /**
     * Runs four separate deletes keyed by the same ids: first the Signl rows, then the parameters,
     * timeline entries and attachments whose alert id column matches. Exceptions are not caught
     * here.
     */
    override suspend fun deleteAlerts(alertIds: List<String>) {
        SQLite
            .delete(Signl::class.java)
            .where(SignlAdapter.id.`in`(alertIds))
            .execute()

        SQLite
            .delete()
            .from(AlertParameter::class.java)
            .where(AlertParameterAdapter.alertIdColumn.`in`(alertIds))
            .execute()

        SQLite
            .delete()
            .from(AlertTimelineEntry::class.java)
            .where(AlertTimelineEntryAdapter.alertIdColumn.`in`(alertIds))
            .execute()

        SQLite
            .delete()
            .from(AlertAttachment::class.java)
            .where(AlertAttachmentAdapter.alertId.`in`(alertIds))
            .execute()
    }

    /**
     * Read-only lookup that returns the converted row, or null when no Signl has that id. Unlike
     * the action methods, it does not catch exceptions.
     */
    override suspend fun fetchAlert(alertId: String): Alert? = withContext(Dispatchers.IO) {
        SQLite
            .select()
            .from(Signl::class.java)
            .where(SignlAdapter.id.eq(alertId))
            .querySingle()?.let { alert -> return@withContext toAlert(alert) }
        return@withContext null
    }

    /**
     * page goes straight into offset, so page 20 with itemsPerPage 10 returns rows 21 to 30. No
     * ordering is applied, so row order is whatever SQLite yields.
     */
    override suspend fun listAlerts(page: Int, itemsPerPage: Int): List<Alert> =
        withContext(Dispatchers.IO) {
            return@withContext SQLite
                .select()
                .from(Signl::class.java)
                .where()
                // page is the repository's offset: rows skipped before the first one returned
                .offset(page)
                .limit(itemsPerPage)
                .queryList().map { a -> return@map toAlert(a) }
        }

    /**
     * Upserts. When no row has alert.id, a new Signl is used, and applyAlert copies the model onto
     * it for userId before the save. Exceptions propagate to the caller.
     */
    override suspend fun updateAlert(alert: Alert, userId: String): Alert = withContext(Dispatchers.IO) {
        val alertObj = SQLite
            .select()
            .from(Signl::class.java)
            .where(SignlAdapter.id.eq(alert.id))
            .querySingle() ?: Signl()

        applyAlert(alertObj, alert, userId)

        databaseDefinition.executeTransaction { alertObj.save(it) }
        return@withContext toAlert(alertObj)
    }
}
