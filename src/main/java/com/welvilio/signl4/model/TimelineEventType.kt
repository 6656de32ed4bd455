/*
 * Maps timeline event kinds to integer codes and back.
 */
package com.welvilio.signl4.model

enum class TimelineEventType(val value: Int) {
    Unsupported(-1),
    None(0),
    Raised(1),
    Acknowledged(2),
    Annotation(3),
    Breached(4),
    Closed(5),
    UndoAcknowledge(6),
    UndoClose(7);

    companion object {
        /**
         * Unknown codes give None, not Unsupported, so fromValue(9) returns None; Unsupported
         * comes back only for -1.
         */
        fun fromValue(value: Int) =
            TimelineEventType.values().find { it.value == value } ?: None
    }
}
