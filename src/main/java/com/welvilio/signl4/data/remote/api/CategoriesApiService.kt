/*
 * Declares Retrofit endpoints that save the user's category settings, either for many categories
 * in one call or for a single category, and that delete a category within a team.
 */
package com.welvilio.signl4.data.remote.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for Categories API
 */
interface CategoriesApiService {
    /**
     * The team goes in the request body here, not in the query as the mobileapi calls below do.
     */
    @POST("api/categories/personalSettings")
    suspend fun updatePersonalSettings(@Body request: PersonalSettingsRequest)

    @POST("mobileapi/categories/{categoryId}/personalSettings")
    suspend fun updateCategoryPersonalSettings(
        @Path("categoryId") categoryId: String,
        @Query("teamId") teamId: String,
        @Body request: CategoryPersonalSettingsRequest
    )

    @DELETE("mobileapi/categories/{categoryId}")
    suspend fun deleteCategory(
        @Path("categoryId") categoryId: String,
        @Query("teamId") teamId: String
    )
}
