/*
 * Holds a permission id and whether it is granted; getPermissionType throws for ids with no
 * matching PermissionType.
 */
package com.welvilio.signl4.model

data class Permission(val id: String, val granted: Boolean)
{
    fun getPermissionType(): PermissionType {
        return id.asPermissionType()
    }
}
