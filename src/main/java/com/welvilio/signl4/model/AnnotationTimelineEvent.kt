/*
 * A user timeline event that carries an annotation, its kind and text; the shared event fields are
 * passed up to UserTimelineEvent.
 */
package com.welvilio.signl4.model

import java.util.Date

class AnnotationTimelineEvent(
    id: String,
    type: TimelineEventType,
    timestamp: Date,
    isPinned: Boolean,
    userId: String,
    val annotationType: AnnotationType,
    val text: String
) : UserTimelineEvent(id, type, timestamp, isPinned, userId)
