/*
 * Status codes whose values are not consecutive: Delivered has ordinal 4 but value 6, so mapping a
 * number to a constant has to go through value, not ordinal.
 */
package com.welvilio.signl4.model.remote

enum class AlertStatusCode(val value: Int) {
    None(0),
    Open(1),
    Failed(2),
    Transmitted(4),
    Delivered(6),
    Protected(8),
    PartlyFailed(22),
    PartlyTransmitted(24),
    PartlyDelivered(26),
    NoOneOnDuty(30),
    NoOneNotified(31);

    companion object
}
