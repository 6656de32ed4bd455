/*
 * Retrofit declaration that fetches one user's remote record by id from the mobile API.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.UserRemote
import retrofit2.http.GET
import retrofit2.http.Path

interface UsersApiService {
    @GET("mobileapi/users/{userId}")
    suspend fun getUser(@Path("userId") userId: String): UserRemote
}
