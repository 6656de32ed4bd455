/*
 * A timeline event tied to a user through userId, and the base of AnnotationTimelineEvent.
 */
package com.welvilio.signl4.model

import java.util.Date

open class UserTimelineEvent(
    id: String,
    type: TimelineEventType,
    timestamp: Date,
    isPinned: Boolean,
    val userId: String
) : TimelineEvent(id, type, timestamp, isPinned)
