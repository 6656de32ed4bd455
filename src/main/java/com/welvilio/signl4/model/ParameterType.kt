/*
 * Maps parameter kinds to integer codes and back.
 */
package com.welvilio.signl4.model

enum class ParameterType(val value: Int) {
    Unknown(0),
    Text(1),
    Number(2),
    Location(3);

    companion object {
        /**
         * Unknown codes give Text, not Unknown, so fromValue(9) returns Text.
         */
        fun fromValue(value: Int) = ParameterType.values().find { it.value == value } ?: ParameterType.Text
    }
}
