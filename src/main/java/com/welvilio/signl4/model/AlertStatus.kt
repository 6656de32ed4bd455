/*
 * Maps each alert state to a fixed integer code, from New 0 to ClosePending 4.
 */
package com.welvilio.signl4.model

enum class AlertStatus(val value: Int) {
    New(0),
    Acknowledged(1),
    AcknowledgePending(2),
    Closed(3),
    ClosePending(4);

    companion object
}
