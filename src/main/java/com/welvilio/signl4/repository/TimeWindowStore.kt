/*
 * Suspending TimeWindow storage, read by team, user and count, and saved as a flat list.
 */
package com.welvilio.signl4.repository

interface TimeWindowStore {
    suspend fun getTimeWindows(teamId: String, userId: String, count: Int): List<TimeWindow>
    suspend fun saveTimeWindows(windows: List<TimeWindow>)
}
