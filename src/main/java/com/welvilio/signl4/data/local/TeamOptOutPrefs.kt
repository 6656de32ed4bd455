/*
 * Persists one SyncStatus as JSON in shared preferences under a single fixed key, read back with
 * Gson.
 */
package com.welvilio.signl4.data.local

import android.content.SharedPreferences
import com.welvilio.signl4.repository.SyncStatus
import com.welvilio.signl4.repository.SyncStore
import com.google.gson.Gson

class TeamOptOutPrefs(
    private val preferences: SharedPreferences,
    private val gson: Gson
) : SyncStore {

    override suspend fun getSyncStatus(key: String): SyncStatus? {
        val data = preferences.getString(TEAM_USER_CAN_OPT_OUT, null)

        // A missing or empty string yields null instead of a Gson parse.
        return if (data.isNullOrEmpty()) null else {
            gson.fromJson(data, SyncStatus::class.java)
        }
    }

    override suspend fun saveSyncStatus(status: SyncStatus) {
        // apply commits the edit asynchronously.
        preferences.edit().putString(TEAM_USER_CAN_OPT_OUT, gson.toJson(status)).apply()
    }

    companion object {
        private const val TEAM_USER_CAN_OPT_OUT = "TEAM_USER_CAN_OPT_OUT"
    }
}
