/*
 * Immutable notification channel settings, with the group id optional and null by default.
 */
package com.welvilio.signl4.utils.sound

data class NotificationTypeChannel(
    val id: String,
    val name: String,
    val description: String,
    val importance: Int,
    val groupId: String? = null
)
