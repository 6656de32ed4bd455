/*
 * Takes the same inputs and gives the same result as TimeWindowQuery, under the name
 * loadTimeWindows.
 */
package com.welvilio.signl4.repository

interface TimeWindowReader {
    suspend fun loadTimeWindows(teamId: String, userId: String, count: Int): List<TimeWindow>
}
