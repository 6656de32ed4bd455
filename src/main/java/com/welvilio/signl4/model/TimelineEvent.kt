/*
 * Base for alert timeline entries with an id, event type, time and a pinned flag.
 */
package com.welvilio.signl4.model

import java.util.Date

open class TimelineEvent(
    val id: String,
    val type: TimelineEventType,
    val timestamp: Date,
    val isPinned: Boolean
)
