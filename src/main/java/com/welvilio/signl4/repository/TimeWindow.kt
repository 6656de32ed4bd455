/*
 * Immutable record of a time window's ID and its start and end Dates.
 */
package com.welvilio.signl4.repository

import java.util.Date

class TimeWindow(
    val id: String,
    val start: Date,
    val end: Date,
)
