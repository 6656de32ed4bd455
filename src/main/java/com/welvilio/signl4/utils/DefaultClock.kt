/*
 * A Clock backed by the system, where each read of now or millis takes a fresh reading.
 */
package com.welvilio.signl4.utils

import java.util.Date

class DefaultClock : Clock {
    override val now: Date
        get() = Date()
    override val millis: Long
        get() = System.currentTimeMillis()
}
