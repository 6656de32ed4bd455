/*
 * DBFlow row for one notification: its kind, text, timestamp and priority.
 */
package com.welvilio.signl4.model.remote

import com.welvilio.signl4.repository.Notifications.NotificationKind
import com.raizlabs.android.dbflow.structure.BaseModel

class NotificationEntry : BaseModel {
    var priority: Int = 0
    var group: NotificationKind = NotificationKind.NONE
    var text: String = ""
    var timestamp: Long = 0

    /**
     * DBFlow uses this no-argument constructor, which leaves group at NONE and text empty.
     */
    constructor() : super()

    /**
     * Leaves priority at its default of 0.
     */
    constructor(group: NotificationKind, text: String, timestamp: Long) {
        this.group = group
        this.text = text
        this.timestamp = timestamp
    }

}
