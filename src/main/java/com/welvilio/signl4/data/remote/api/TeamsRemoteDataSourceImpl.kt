/*
 * Derives a team's sync status from its remote alert settings. fetchSyncStatus builds a
 * TeamsApiService, loads the settings and compares the optOut value against OptOutMode.DISABLED.
 * It stamps the result with the injected clock's time.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.OptOutMode
import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.repository.SyncFetcher
import com.welvilio.signl4.repository.SyncStatus
import com.welvilio.signl4.utils.Clock

class TeamsRemoteDataSourceImpl(private val client: RetrofitProvider,
                                private val clock: Clock,)
    : SyncFetcher {

    private fun createTeamsApiService(): TeamsApiService {
        return client.authenticatedRetrofit.create(TeamsApiService::class.java)
    }

    override suspend fun fetchSyncStatus(teamId: String): SyncStatus {
        val teamsApi = createTeamsApiService()
        val teamAlertSettings = teamsApi.getAlertSettings(teamId)
        // Opt-out counts as enabled unless the team setting is explicitly DISABLED
        val syncStatus = teamAlertSettings.optOut != OptOutMode.DISABLED.value
        // The timestamp comes from clock.millis, read after the request completes rather than
        // before it was sent.
        return SyncStatus(syncStatus, clock.millis)
    }
}
