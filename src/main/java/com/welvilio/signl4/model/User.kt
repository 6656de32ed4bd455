/*
 * Holds a user's profile as a data class; phoneAddress alone is a var, so it can change in place,
 * and a nested enum maps account states to codes.
 */
package com.welvilio.signl4.model

import java.util.Date

data class User(
    val id: String,
    val name: String?,
    val email: String,
    val colorIndex: Int,
    val imageLastModified: Date?,
    val phoneNumber: String?,
    val language: String?,
    val timezone: String?,
    var phoneAddress: PhoneAddress?,
    val status: UserStatus
) {
    enum class UserStatus(val value: Int) {
        None(0),
        Invited(1),
        Activated(2),
        /**
         * Code 3 has no member, so fromValue(3) falls back to None.
         */
        Deleted(4);

        companion object {
            fun fromValue(value: Int) = UserStatus.values().find { it.value == value } ?: None
        }
    }
}
