/*
 * Retrofit declaration for reading a team's alert settings, with teamId substituted into the path.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.TeamAlertSettingsRemote
import retrofit2.http.GET
import retrofit2.http.Path

interface TeamsApiService {
    @GET("api/teams/{teamId}/alertSettings")
    suspend fun getAlertSettings(@Path("teamId") teamId: String): TeamAlertSettingsRemote
}
