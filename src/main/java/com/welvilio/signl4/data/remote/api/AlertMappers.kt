/*
 * Turns alert data from two sources into the app's Alert model: a remote DTO (AlertDto) and an API
 * record (AlertRecord). Both public mappers decode the flags bits and status code the same way.
 * The private helpers then turn nested entries into TimelineEvent, AlertParameter and Attachment
 * objects. Missing ids, texts and timestamps become empty strings or DEFAULT_INVALID_DATE, so the
 * mappers never return nulls for those fields.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.AlertAnnotation
import com.welvilio.signl4.model.remote.Alert as AlertDto
import com.welvilio.signl4.model.remote.AlertEventType
import com.welvilio.signl4.model.remote.AlertHistoryEntry
import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertParameter as AlertParameterEntry
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.api.model.Alert as AlertRecord
import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.model.AlertParameter
import com.welvilio.signl4.model.AlertStatus
import com.welvilio.signl4.model.AnnotationTimelineEvent
import com.welvilio.signl4.model.AnnotationType
import com.welvilio.signl4.model.Attachment
import com.welvilio.signl4.model.AttachmentType
import com.welvilio.signl4.model.AudioAttachment
import com.welvilio.signl4.model.ImageAttachment
import com.welvilio.signl4.model.ParameterType
import com.welvilio.signl4.model.TimelineEvent
import com.welvilio.signl4.model.TimelineEventType
import com.welvilio.signl4.model.UserTimelineEvent
import com.welvilio.signl4.utils.CountryCodes.epoch as DEFAULT_INVALID_DATE

/**
 * Builds the timeline from annotations plus detailedHistory entries, while parameters and
 * attachments are always empty here. When detailedHistory is null, createdAt falls back to
 * DEFAULT_INVALID_DATE, acknowledgements is empty and the other dates are null. Example: flags = 5
 * (binary 0101) gives isAcknowledgeable and isRead true, and isEscalated and isMuted false.
 */
fun AlertDto.toAlert(): Alert {
    val details = this.detailedHistory
    return Alert(
        id = this.id.orEmpty(),
        subject = this.title.orEmpty(),
        text = this.text.orEmpty(),

        categoryId = this.categoryId.orEmpty(),
        status = this.status.toAlertStatus(),

        createdAt = details?.created ?: DEFAULT_INVALID_DATE,
        acknowledgements = details?.acknowledgements.orEmpty(),
        priority = this.requiredAcknowledgements,
        acknowledgedAt = details?.acknowledged,
        closedAt = details?.closed,
        sourceId = details?.closedBy,

        // Feedback flags are single bits of the flags value
        isAcknowledgeable = (this.flags and 1) != 0,
        isEscalated = (this.flags and 2) != 0,

        isRead = (this.flags and 4) != 0,
        isMuted = (this.flags and 8) != 0,

        parameters = emptyList(),
        timeline = this.annotations.orEmpty().toAlertHistory(details?.alertHistoryEntries.orEmpty()),
        attachments = emptyList(),
    )
}

/**
 * History fields are read directly, with no null fallback. The params, timelineEntries and
 * attachments lists may be null; null becomes an empty list, and otherwise each element is mapped
 * in its original order.
 */
fun AlertRecord.toAlert(): Alert {
    return Alert(
        id = this.id,
        subject = this.subject,
        text = this.text.orEmpty(),

        categoryId = this.category,
        status = this.status.toAlertStatus(),

        createdAt = this.history.createdAt,
        acknowledgements = this.history.acks,
        priority = this.reqAcks,
        acknowledgedAt = this.history.acknowledgedAt,
        closedAt = this.history.closedAt,
        sourceId = this.history.closedBy,

        // Feedback flags are single bits of the flags value
        isAcknowledgeable = (this.flags and 1) != 0,
        isEscalated = (this.flags and 2) != 0,

        isRead = (this.flags and 4) != 0,
        isMuted = (this.flags and 8) != 0,

        parameters = this.params?.map { it.toAlertField() }.orEmpty(),
        timeline = this.timelineEntries?.map { it.toTimelineEntry() }.orEmpty(),
        attachments = this.attachments?.map { it.toAttachment() }.orEmpty(),
    )
}

// Only the acknowledged and closed status codes are kept; every other code counts as new
private fun Int.toAlertStatus(): AlertStatus {
    // Matching is by exact value, not by bit. For example, 6 (2 and 4 together) matches no branch
    // and becomes New.
    return when (this) {
        0 -> AlertStatus.New
        1 -> AlertStatus.New
        2 -> AlertStatus.Acknowledged
        4 -> AlertStatus.Closed
        8 -> AlertStatus.New
        16 -> AlertStatus.New
        32 -> AlertStatus.New
        else -> AlertStatus.New
    }
}

/**
 * The result holds all annotations first, then all history entries, each in input order. Nothing
 * is sorted by timestamp or merged.
 */
private fun List<AlertAnnotation>.toAlertHistory(history: List<AlertHistoryEntry>): List<TimelineEvent> {
    val combined: MutableList<TimelineEvent> = mutableListOf()

    combined.addAll(this.map { it.toAnnotation() })
    combined.addAll(history.map { it.toHistoryEntry() })

    // toList returns a new read-only copy, so callers cannot change the builder list.
    return combined.toList()
}

/**
 * isPinned is always false for annotations from this source. Any type value other than Image's or
 * Text's, including null, gives AnnotationType.None.
 */
private fun AlertAnnotation.toAnnotation(): AnnotationTimelineEvent {
    return AnnotationTimelineEvent(
        id = this.id.orEmpty(),
        type = TimelineEventType.Annotation,
        timestamp = this.timestamp ?: DEFAULT_INVALID_DATE,
        isPinned = false,

        userId = this.userId.orEmpty(),
        annotationType = when (this.type) {
            AnnotationType.Image.value -> AnnotationType.Image
            AnnotationType.Text.value -> AnnotationType.Text
            else -> AnnotationType.None
        },
        text = this.text.orEmpty(),
    )
}

/**
 * Both overdue and breached events become Breached. Unspecific maps to None, while any unlisted or
 * null type maps to Unsupported, so the two cases stay apart.
 */
private fun AlertHistoryEntry.toHistoryEntry(): TimelineEvent {
    return TimelineEvent(
        id = this.id.orEmpty(),
        type = when (this.type) {
            AlertEventType.Unspecific.value -> TimelineEventType.None

            AlertEventType.AlertOpened.value -> TimelineEventType.Raised
            AlertEventType.AlertAcknowledged.value -> TimelineEventType.Acknowledged

            AlertEventType.AlertOverdue.value -> TimelineEventType.Breached
            AlertEventType.AlertBreached.value -> TimelineEventType.Breached

            AlertEventType.AlertAcknowledgeUndo.value -> TimelineEventType.UndoAcknowledge
            AlertEventType.AlertClosed.value -> TimelineEventType.Closed
            AlertEventType.AlertCloseUndo.value -> TimelineEventType.UndoClose

            else -> TimelineEventType.Unsupported
        },
        timestamp = this.timestamp ?: DEFAULT_INVALID_DATE,
        isPinned = false,
    )
}

private fun AlertTimelineEntry.toTimelineEntry(): TimelineEvent {
    // This when has no else branch, so adding a TimelineEventType value breaks compilation until
    // it is handled here. The type decides the subclass: plain events, user events with userId, or
    // annotations with userId, type and text. isPinned is taken from anonymous in every branch.
    return when (val eventType = TimelineEventType.fromValue(this.timelineType)) {
        TimelineEventType.Unsupported,
        TimelineEventType.None,
        TimelineEventType.Raised,
        TimelineEventType.Breached -> TimelineEvent(
            id = this.id,
            type = eventType,
            timestamp = this.timestamp ?: DEFAULT_INVALID_DATE,
            isPinned = this.anonymous,
        )

        TimelineEventType.Acknowledged,
        TimelineEventType.Closed,
        TimelineEventType.UndoAcknowledge,
        TimelineEventType.UndoClose -> UserTimelineEvent(
            id = this.id,
            type = eventType,
            timestamp = this.timestamp ?: DEFAULT_INVALID_DATE,
            isPinned = this.anonymous,
            userId = this.userId.orEmpty(),
        )

        TimelineEventType.Annotation -> AnnotationTimelineEvent(
            id = this.id,
            type = eventType,
            timestamp = this.timestamp ?: DEFAULT_INVALID_DATE,
            isPinned = this.anonymous,
            userId = this.userId.orEmpty(),
            annotationType = AnnotationType.fromValue(this.annotationType),
            text = this.text.orEmpty(),
        )
    }
}

/**
 * A one-to-one copy, with the raw type decoded by ParameterType.fromValue.
 */
private fun AlertParameterEntry.toAlertField(): AlertParameter {
    return AlertParameter(
        id = this.parameterId,
        type = ParameterType.fromValue(this.type),
        name = this.title,
        value = this.value,
        sortOrder = this.order,
    )
}

private fun AlertAttachment.toAttachment(): Attachment {
    // Only two attachment kinds exist: images keep height and width, and audio keeps duration as
    // durationSeconds.
    return when (AttachmentType.fromValue(this.type)) {
        AttachmentType.Image -> ImageAttachment(
            id = this.id,
            name = this.name,
            height = this.height,
            width = this.width,
        )

        AttachmentType.Audio -> AudioAttachment(
            id = this.id,
            name = this.name,
            durationSeconds = this.duration,
        )
    }
}
