/*
 * Response holding PermissionRemote entries under "items". When the key is absent, items is null,
 * which equals only another null list and hashes to 0. Otherwise the lists are compared in order
 * through PermissionRemote.equals.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName

class PermissionsResultList {

    @SerializedName("items")
    var items: List<PermissionRemote>? = null
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionsResultList) return false

        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int = items?.hashCode() ?: 0

    override fun toString(): String {
        return "PermissionsResultList(items=$items)"
    }
}
