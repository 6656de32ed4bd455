/*
 * Converts between the stored Signl record and the Alert model in both directions. toAlert reads a
 * Signl: it resolves the status from the status and pending fields, unpacks the flag bits, and
 * maps parameters, timeline entries and attachments through per-kind helpers. applyAlert writes an
 * Alert back into the same Signl instance. It encodes the status as a code plus a pending flag,
 * packs the booleans into flags, and derives ackedByMe from the given user id. The reader and
 * FlagsResolver use the same bit layout (1 acknowledgeable, 2 escalated, 4 read, 8 muted), so
 * these booleans survive a write and a later read.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.database.AlertAttachment
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.model.AlertParameter
import com.welvilio.signl4.model.AlertStatus
import com.welvilio.signl4.model.AnnotationTimelineEvent
import com.welvilio.signl4.model.AnnotationType
import com.welvilio.signl4.model.AudioAttachment
import com.welvilio.signl4.model.Attachment
import com.welvilio.signl4.model.AttachmentType
import com.welvilio.signl4.model.ImageAttachment
import com.welvilio.signl4.model.ParameterType
import com.welvilio.signl4.model.TimelineEvent
import com.welvilio.signl4.model.TimelineEventType
import com.welvilio.signl4.model.UserTimelineEvent
import com.welvilio.signl4.utils.CountryCodes

fun toAlert(signl: Signl): Alert = buildAlert(signl)

fun applyAlert(signl: Signl, alert: Alert, userId: String): Signl = updateIncident(signl, alert, userId)


/**
 * Missing strings become empty, a missing category becomes "default", a missing creation date
 * becomes CountryCodes.epoch and missing lists become empty, so these Alert fields are never null.
 */
private fun buildAlert(signl: Signl): Alert = Alert(
    id = signl.id,
    subject = signl.subject ?: "",
    text = signl.text ?: "",
    categoryId = signl.categoryId ?: "default",
    status = StatusResolver(signl).resolve(),
    createdAt = signl.creationDate ?: CountryCodes.epoch,
    acknowledgements = signl.ackedUserList ?: listOf(),
    priority = signl.requiredAcks,
    acknowledgedAt = signl.ackedDate,
    closedAt = signl.closedDate,
    sourceId = signl.closedUserId,
    isAcknowledgeable = signl.flags and 1 != 0,
    isEscalated = signl.flags and 2 != 0,
    isRead = signl.flags and 4 != 0,
    isMuted = signl.flags and 8 != 0,
    parameters = (signl.actions ?: listOf()).map { parameter -> mapField(parameter) },
    timeline = (signl.comments ?: listOf()).map { entry -> mapTimeline(entry) },
    attachments = (signl.attachments ?: listOf()).map { attachment -> mapAction(attachment) },
)

private class StatusResolver(private val signl: Signl) {
    // When pending is set, pendingStatus takes precedence: pending true, pendingStatus 4 and
    // status 2 gives ClosePending. If pendingStatus is neither 2 nor 4, the status code decides,
    // and pending still turns 2 into AcknowledgePending and 4 into ClosePending.
    fun resolve(): AlertStatus {
        val pending = signl.pending
        if (pending) {
            when (signl.pendingStatus) {
                2 -> return AlertStatus.AcknowledgePending
                4 -> return AlertStatus.ClosePending
            }
        }
        // Stored status codes: 2 = acknowledged, 4 = closed, anything else counts as new
        return when (signl.status) {
            2 -> if (pending) AlertStatus.AcknowledgePending else AlertStatus.Acknowledged
            4 -> if (pending) AlertStatus.ClosePending else AlertStatus.Closed
            else -> AlertStatus.New
        }
    }
}

private fun mapField(parameter: com.welvilio.signl4.database.AlertParameter): AlertParameter {
    return AlertParameter(
        id = parameter.parameterId,
        type = ParameterType.fromValue(parameter.type),
        name = parameter.title,
        value = parameter.value,
        sortOrder = parameter.order,
    )
}


/**
 * The when has no else branch and covers Image and Audio, so adding an AttachmentType value needs
 * a branch here. Images keep height and width; audio keeps only the duration.
 */
private fun mapAction(attachment: AlertAttachment): Attachment = when (AttachmentType.fromValue(attachment.type)) {
    AttachmentType.Image -> {
        ImageAttachment(
            id = attachment.id,
            name = attachment.name,
            height = attachment.height,
            width = attachment.width,
        )
    }
    AttachmentType.Audio -> {
        AudioAttachment(
            id = attachment.id,
            name = attachment.name,
            durationSeconds = attachment.duration,
        )
    }
}


/**
 * Groups timeline types by how much of the entry they carry. State events keep id, type, timestamp
 * and pin; user events add the user id; annotations also add the annotation type and text. In all
 * three builders, the entry's anonymous flag fills isPinned, and a missing timestamp falls back to
 * CountryCodes.epoch.
 */
private fun mapTimeline(entry: AlertTimelineEntry): TimelineEvent {
    val type = TimelineEventType.fromValue(entry.timelineType)
    return when (type) {
        TimelineEventType.Unsupported,
        TimelineEventType.None,
        TimelineEventType.Raised,
        TimelineEventType.Breached -> {
            TimelineStateBuilder(entry, type).build()
        }
        TimelineEventType.Acknowledged,
        TimelineEventType.Closed,
        TimelineEventType.UndoAcknowledge,
        TimelineEventType.UndoClose -> {
            UserEventBuilder(entry, type).build()
        }
        TimelineEventType.Annotation -> {
            TextEventBuilder(entry, type).build()
        }
    }
}

private class TimelineStateBuilder(private val entry: AlertTimelineEntry, private val type: TimelineEventType) {
    fun build(): TimelineEvent = TimelineEvent(
        id = entry.id,
        type = type,
        timestamp = entry.timestamp ?: CountryCodes.epoch,
        isPinned = entry.anonymous,
    )
}

private class UserEventBuilder(private val entry: AlertTimelineEntry, private val type: TimelineEventType) {
    fun build(): UserTimelineEvent = UserTimelineEvent(
        id = entry.id,
        type = type,
        timestamp = entry.timestamp ?: CountryCodes.epoch,
        isPinned = entry.anonymous,
        userId = entry.userId ?: "",
    )
}

private class TextEventBuilder(private val entry: AlertTimelineEntry, private val type: TimelineEventType) {
    fun build(): AnnotationTimelineEvent = AnnotationTimelineEvent(
        id = entry.id,
        type = type,
        timestamp = entry.timestamp ?: CountryCodes.epoch,
        isPinned = entry.anonymous,
        userId = entry.userId ?: "",
        annotationType = AnnotationType.fromValue(entry.annotationType),
        text = entry.text ?: "",
    )
}


/**
 * Reverses StatusResolver: the pending variants keep the base code 2 or 4 and set the flag. New is
 * written as 1, which StatusResolver reads back as New through its else branch.
 */
private class StatusPairResolver(private val alert: Alert) {
    fun resolve(): Pair<Int, Boolean> {
        return when (alert.status) {
            AlertStatus.New -> 1 to false
            AlertStatus.Acknowledged -> 2 to false
            AlertStatus.AcknowledgePending -> 2 to true
            AlertStatus.Closed -> 4 to false
            AlertStatus.ClosePending -> 4 to true
        }
    }
}

private class AckStateResolver(private val alert: Alert) {
    /**
     * Pending statuses get 0. For example, ClosePending is stored as status 4, pending true,
     * pendingStatus 0; on read, 0 matches no pendingStatus case, and status 4 with pending gives
     * ClosePending again.
     */
    fun ackState(): Int = when (alert.status) {
        AlertStatus.New -> 2
        AlertStatus.Acknowledged -> 4
        else -> 0
    }
}

private class FlagsResolver(private val alert: Alert) {
    /**
     * Example: acknowledgeable and read give 1 or 4 = 5; muted as well gives 13.
     */
    fun flagBits(): Int {
        var bits = if (alert.isAcknowledgeable) 1 else 0
        if (alert.isEscalated) bits = bits or 2
        if (alert.isRead) bits = bits or 4
        return if (alert.isMuted) bits or 8 else bits
    }
}

/**
 * Mutates and returns the Signl passed in, so anyone holding that reference sees the new values.
 * The actions, comments and attachments lists are not assigned here.
 */
private fun updateIncident(signl: Signl, alert: Alert, userId: String): Signl {

    signl.id = alert.id
    signl.subject = alert.subject
    signl.text = alert.text
    signl.categoryId = alert.categoryId

    val (status, pending) = StatusPairResolver(alert).resolve()
    signl.status = status
    signl.pending = pending

    signl.pendingStatus = AckStateResolver(alert).ackState()
    signl.creationDate = alert.createdAt
    // Compares userId with each acknowledgement entry by equality; an id absent from the list
    // leaves ackedByMe false.
    signl.ackedByMe = alert.acknowledgements.contains(userId)
    signl.setAckedUsers(alert.acknowledgements)
    signl.requiredAcks = alert.priority
    signl.ackedDate = alert.acknowledgedAt
    signl.closedDate = alert.closedAt
    signl.closedUserId = alert.sourceId


    signl.flags = FlagsResolver(alert).flagBits()

    return signl
}
