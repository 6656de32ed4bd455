/*
 * Declares a Retrofit endpoint that asks which permissions a user has in a team, sending the
 * permission list as the body.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.PermissionsRequestList
import com.welvilio.signl4.model.remote.PermissionsResultList
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for Permissions API
 */
interface PermissionsApiService {
    /**
     * userId fills the path, and teamId is sent as a query parameter.
     */
    @POST("api/users/{userId}/checkPermissions")
    suspend fun checkPermissions(
        @Path("userId") userId: String,
        @Query("teamId") teamId: String,
        @Body request: PermissionsRequestList
    ): PermissionsResultList
}
