/*
 * Plain data for a user's id, display name, color and last image update.
 */
package com.welvilio.signl4.ui.dashboard.user

import java.util.Date

data class UserInfo(
        val id: String,
        val displayName: String = "",
        val color: Int = -1,
        val lastImageUpdate: Date? = null
)
