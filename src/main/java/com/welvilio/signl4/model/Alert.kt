/*
 * Holds one alert as read-only values: status, priority, timing, acknowledgements, parameters,
 * timeline and attachments; acknowledgedAt, closedAt and sourceId may be null.
 */
package com.welvilio.signl4.model

import java.util.Date

class Alert(
    val id: String,
    val subject: String,
    val text: String,
    val categoryId: String,
    val status: AlertStatus,
    val createdAt: Date,
    val acknowledgements: List<String>,
    val priority: Int,
    val acknowledgedAt: Date?,
    val closedAt: Date?,
    val sourceId: String?,
    val isAcknowledgeable: Boolean,
    val isEscalated: Boolean,
    val isRead: Boolean,
    val isMuted: Boolean,
    val parameters: List<AlertParameter>,
    val timeline: List<TimelineEvent>,
    val attachments: List<Attachment>
) {
    /**
     * Empty companion, which lets extension functions be declared on Alert.Companion.
     */
    companion object
}
