/*
 * An attachment whose type is always Image, adding its width and height.
 */
package com.welvilio.signl4.model

class ImageAttachment(
    id: String,
    name: String,
    val width: Int,
    val height: Int
) : Attachment(id, AttachmentType.Image, name)
