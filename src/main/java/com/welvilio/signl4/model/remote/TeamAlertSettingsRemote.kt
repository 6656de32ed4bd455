/*
 * Team alert setting that carries a single raw opt-out number. Equality, hash and text form all
 * come from it: hashCode returns the number itself, and toString labels it optOutMode.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName

class TeamAlertSettingsRemote {
    @SerializedName("optOut")
    var optOut: Int = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamAlertSettingsRemote) return false

        if (optOut != other.optOut) return false

        return true
    }

    override fun hashCode(): Int = optOut

    override fun toString(): String {
        return "TeamAlertSettingsRemote(optOutMode=$optOut)"
    }
}
