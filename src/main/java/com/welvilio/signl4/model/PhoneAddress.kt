/*
 * Holds a phone number, its country code and its validation state, with a nested enum that maps
 * those states to integer codes.
 */
package com.welvilio.signl4.model

data class PhoneAddress(
    val phoneNumber: String,
    val countryCode: String,
    val validationStatus: ValidationStatus
) {
    enum class ValidationStatus(val value: Int) {
        NotValidated(0),
        Validated(1),
        NotSupported(2);

        companion object {
            /**
             * Unknown codes fall back to NotValidated, so fromValue(5) returns NotValidated.
             */
            fun fromValue(value: Int) = ValidationStatus.values().find { it.value == value } ?: NotValidated
        }
    }
}
