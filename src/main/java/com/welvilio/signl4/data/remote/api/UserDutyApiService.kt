/*
 * Retrofit declaration of the schedules query: teamId fills the path, and userId, minDate and
 * limit are sent as query parameters.
 */
package com.welvilio.signl4.data.remote.api

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface UserDutyApiService {

    @GET("api/teams/{teamId}/schedules")
    suspend fun getSchedules(
        @Path("teamId")
        teamId: String,

        @Query("userId")
        userId: String,

        @Query("minDate")
        minDate: String,

        @Query("limit")
        limit: Int
    ): List<DutyDto>
}
