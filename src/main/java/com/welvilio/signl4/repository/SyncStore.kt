/*
 * Stores SyncStatus values that are read back by team ID. A read may return null.
 */
package com.welvilio.signl4.repository

interface SyncStore {
    suspend fun getSyncStatus(teamId: String): SyncStatus?
    suspend fun saveSyncStatus(status: SyncStatus)
}
