/*
 * An attachment whose type is always Audio, adding its duration in seconds.
 */
package com.welvilio.signl4.model

class AudioAttachment(
    id: String,
    name: String,
    val durationSeconds: Int
) : Attachment(id, AttachmentType.Audio, name)
