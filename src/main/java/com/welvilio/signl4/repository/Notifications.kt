/*
 * Declares suspending calls that list, send and dismiss notifications of a NotificationKind.
 * Sending takes an integer ID, listing returns strings, and dismissal takes a string tag.
 */
package com.welvilio.signl4.repository

interface Notifications {
    suspend fun listNotifications(kind: NotificationKind): List<String>
    suspend fun sendNotification(id: Int, kind: NotificationKind)
    suspend fun dismissNotification(tag: String, kind: NotificationKind)

    enum class NotificationKind(val value: Int) {
        NONE(0),
        NEW_ALERT(10),
        ANNOTATION(20);
    }
}
