/*
 * Suspending storage of Permission objects. It saves a list, checks a single PermissionType, and
 * maps a list of types to permissions.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.model.Permission
import com.welvilio.signl4.model.PermissionType

interface ItemStore {
    suspend fun checkItem(permissionType: PermissionType): Boolean
    suspend fun mapItems(types: List<PermissionType>): List<Permission>
    suspend fun saveItems(permissions: List<Permission>)
}
