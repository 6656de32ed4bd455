/*
 * Maps annotation kinds to integer codes and back.
 */
package com.welvilio.signl4.model

enum class AnnotationType(val value: Int) {
    None(0),
    Text(1),
    Image(2);

    companion object {
        /**
         * Unknown codes give Text rather than None, so fromValue(7) returns Text.
         */
        fun fromValue(value: Int) = AnnotationType.values().find { it.value == value } ?: AnnotationType.Text
    }
}
