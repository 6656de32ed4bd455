/*
 * Declares one suspending fetch of a team's SyncStatus, whose result type is non-null.
 */
package com.welvilio.signl4.repository

interface SyncFetcher {
    suspend fun fetchSyncStatus(teamId: String): SyncStatus
}
