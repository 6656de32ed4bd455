/*
 * Declares one suspending fetch of a user's Permission list in a team for the given PermissionType
 * values.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.model.Permission
import com.welvilio.signl4.model.PermissionType

interface ItemQuery {
    suspend fun fetchItems(
        teamId: String,
        userId: String,
        types: List<PermissionType>,
    ): List<Permission>
}
