/*
 * Maps attachment kinds to integer codes and back.
 */
package com.welvilio.signl4.model

enum class AttachmentType(val value: Int) {
    Image(0),
    Audio(1);

    companion object {
        /**
         * Any unknown code, such as 2, falls back to Image.
         */
        fun fromValue(value: Int) = AttachmentType.values().find { it.value == value } ?: AttachmentType.Image
    }
}
