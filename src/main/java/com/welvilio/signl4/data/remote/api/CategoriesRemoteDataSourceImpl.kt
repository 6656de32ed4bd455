/*
 * Implements CategoryWriter by turning Category objects into Gson request bodies and sending them
 * through CategoriesApiService. Every call builds the service from the provider's current
 * authenticated Retrofit instance. Network and HTTP failures are not caught, so they reach the
 * caller.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.repository.Category
import com.welvilio.signl4.repository.CategoryWriter

/**
 * Remote data source for Categories using Retrofit API
 */
class CategoriesRemoteDataSourceImpl constructor(
    private val client: RetrofitProvider
) : CategoryWriter {

    /**
     * Re-created on every access, so each call uses whatever client.authenticatedRetrofit holds at that moment.
     */
    private val apiService: CategoriesApiService
        get() = client.authenticatedRetrofit.create(CategoriesApiService::class.java)

    /**
     * Per-item form for the batch request; userId and teamId appear once in the outer
     * PersonalSettingsRequest. The hidden field comes from isSelected and the ringtone from label.
     */
    private fun Category.toSettingDto(): PersonalSettingsRequest.CategorySetting {
        return PersonalSettingsRequest.CategorySetting(
            categoryId = this.categoryId,
            mute = this.isMuted,
            hidden = this.isSelected,
            ringtone = this.label
        )
    }

    /**
     * Same field mapping as toSettingDto, but userId is carried inside the single-category body.
     */
    private fun Category.toCategoryPersonalSettings(userId: String): CategoryPersonalSettingsRequest {
        return CategoryPersonalSettingsRequest(
            userId = userId,
            categoryId = this.categoryId,
            mute = this.isMuted,
            hidden = this.isSelected,
            ringtone = this.label
        )
    }

    /**
     * Sends all categories in one request; an empty list still sends a request with empty
     * settings.
     */
    override suspend fun updateCategories(userId: String, teamId: String, categories: List<Category>) {
        val categoriesDto = categories.map { it.toSettingDto() }
        val request = PersonalSettingsRequest(
            userId = userId,
            teamId = teamId,
            settings = categoriesDto
        )
        apiService.updatePersonalSettings(request)
    }

    /**
     * categoryId goes in both the path and the body.
     */
    override suspend fun updateCategory(userId: String, teamId: String, category: Category) {
        apiService.updateCategoryPersonalSettings(
            categoryId = category.categoryId,
            teamId = teamId,
            request = category.toCategoryPersonalSettings(userId)
        )
    }

    /**
     * The parameters come in the order teamId, categoryId, unlike the service method, so named
     * arguments keep them matched.
     */
    override suspend fun deleteCategory(teamId: String, categoryId: String) {
        apiService.deleteCategory(
            categoryId = categoryId,
            teamId = teamId
        )
    }
}
