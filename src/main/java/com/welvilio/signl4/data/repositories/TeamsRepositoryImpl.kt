/*
 * Keeps a per-team flag in a local sync store and refreshes it from a remote fetcher when the
 * stored status is missing or more than one minute old. isFlagSet reads only the local status and
 * treats a missing status or a read failure as set. setFlag skips the remote call when a fresh
 * status exists; a failed local read falls through to the remote fetch, and a null remote result
 * leaves the store unchanged. Exceptions are logged and never rethrown.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.repository.FlagStore
import com.welvilio.signl4.repository.SyncFetcher
import com.welvilio.signl4.repository.SyncStore
import com.welvilio.signl4.repository.SyncStatus
import com.welvilio.signl4.utils.Clock
import com.welvilio.signl4.utils.LogConfig

class TeamsRepositoryImpl(
    private val localDataSource: SyncStore,
    private val remoteDataSource: SyncFetcher,
    private val clock: Clock
) : FlagStore {

    private fun staleCutoffMillis(): Long =
        clock.millis - STALE_THRESHOLD_MILLIS

    private fun isStale(status: SyncStatus): Boolean =
        status.timestamp < staleCutoffMillis()

    override suspend fun isFlagSet(teamId: String): Boolean {
        return try {
            localDataSource.getSyncStatus(teamId)?.isActive ?: true
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading team settings from local data source")
            true
        }
    }

    override suspend fun setFlag(teamId: String) {
        try {
            val syncStatus = localDataSource.getSyncStatus(teamId)
            if (syncStatus != null && !isStale(syncStatus)) {
                return
            }
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading team settings from local data source")
        }

        try {
            val remoteSyncStatus = remoteDataSource.fetchSyncStatus(teamId)
            if (remoteSyncStatus != null) {
                localDataSource.saveSyncStatus(remoteSyncStatus)
            }
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading team settings from remote data source")
        }
    }

    companion object {
        private const val STALE_THRESHOLD_MILLIS = 60_000L
    }
}
