/*
 * Implements ItemQuery by checking the requested permission types against the server and mapping
 * the response into Permission models. The service is rebuilt from the provider's authenticated
 * Retrofit on each access.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.PermissionsRequestList
import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.model.Permission
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.repository.ItemQuery

/**
 * Remote data source for Permissions using Retrofit API
 */
class PermissionsRemoteDataSourceImpl constructor(
    private val client: RetrofitProvider
) : ItemQuery {

    /**
     * The getter builds a new service on every access.
     */
    private val apiService: PermissionsApiService
        get() = client.authenticatedRetrofit.create(PermissionsApiService::class.java)

    override suspend fun fetchItems(
        userId: String,
        teamId: String,
        types: List<PermissionType>
    ): List<Permission> {
        // Only each type's value is sent. A response with null items yields an empty list instead
        // of failing.
        val permissions = types.map { it.value }
        return apiService.checkPermissions(
            userId = userId,
            teamId = teamId,
            request = PermissionsRequestList(permissions)
        ).items.orEmpty().map { it.toPermission() }
    }
}
