/*
 * Request body wrapping a list of strings under "items". Two instances are equal when their lists
 * hold the same strings in the same order, because List equality is ordered and element-wise.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName

class PermissionsRequestList(@SerializedName("items") private val items: List<String>) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionsRequestList) return false

        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun toString(): String {
        return "PermissionsRequestList(items=$items)"
    }
}
