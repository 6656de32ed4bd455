/*
 * Caches one user's permission grants in memory for 60 seconds, in front of a remote query and a
 * local store. checkPermissions serves the cache while it is valid for the same user. Otherwise it
 * fetches from the remote, saves the result locally and refills the cache. If the fetch fails, it
 * falls back to the local store. hasPermission reads the same map and fills in missing types from
 * the local store, and clearCache forces the next check to fetch again.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.model.Permission
import com.welvilio.signl4.model.PermissionType
import com.welvilio.signl4.repository.ItemQuery
import com.welvilio.signl4.repository.ItemStore
import com.welvilio.signl4.utils.LogConfig
import java.util.concurrent.ConcurrentHashMap

class PermissionsRepository(private val localDataSource: ItemStore, private val remoteDataSource: ItemQuery) {

    /**
     * Together with expiresAt, this records whose permissions the cache holds; an expiry of 0
     * never counts as valid.
     */
    private var cachedUserId: String = ""
    private var expiresAt = 0L

    private var permissionsCache = ConcurrentHashMap<PermissionType, Boolean>()

    private fun cachePermissions(permissions: List<Permission>) {
        // Clearing first drops types that the new list no longer contains.
        permissionsCache.clear()
        permissions.forEach { permission ->
            permissionsCache[permission.getPermissionType()] = permission.granted
        }
    }

    private fun Map<PermissionType, Boolean>.toPermissionList(): List<Permission> {
        return map { (permissionType, hasPermission) ->
            Permission(permissionType.value, hasPermission)
        }
    }

    suspend fun checkPermissions(
        userId: String,
        accountId: String,
        permissionTypes: List<PermissionType>
    ): List<Permission> {
        // Taken before the fetch, so expiry counts from the start of the call: a call at 1000 ms
        // sets expiresAt to 61000.
        val callTime = System.currentTimeMillis()
        // Serve the cached permissions while they are still valid for the same user
        if (cachedUserId == userId && expiresAt > callTime) {
            // Returns every cached entry, including any added by hasPermission, without filtering
            // by permissionTypes.
            return permissionsCache.toPermissionList()
        }

        try {
            val permissions = remoteDataSource.fetchItems(userId, accountId, permissionTypes)
            // If saving throws, the cache fields below stay unchanged and the local fallback is
            // used.
            localDataSource.saveItems(permissions)
            cachedUserId = userId
            expiresAt = callTime + CACHE_DURATION_MS
            cachePermissions(permissions)
            return permissions
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading user permissions from server")
        }

        // Fall back to the locally stored permissions
        return localDataSource.mapItems(permissionTypes)
    }

    fun clearCache() {
        permissionsCache.clear()
        // cachedUserId is kept, but an expiry of 0 makes the next check miss for any user.
        expiresAt = 0L
    }

    suspend fun hasPermission(permissionType: PermissionType): Boolean {
        return if (permissionsCache.containsKey(permissionType)) {
            permissionsCache[permissionType] ?: false
        } else {
            // On a miss, the local answer is cached without changing cachedUserId or expiresAt.
            val hasPermission = localDataSource.checkItem(permissionType)
            permissionsCache[permissionType] = hasPermission
            hasPermission
        }
    }

    companion object {
        private const val CACHE_DURATION_MS = 60000L
    }
}
