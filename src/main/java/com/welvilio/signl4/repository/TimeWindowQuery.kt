/*
 * Declares one suspending call that returns a TimeWindow list for a team ID, user ID and count.
 */
package com.welvilio.signl4.repository

interface TimeWindowQuery {
    suspend fun getTenantTimeWindows(teamId: String,
                                 userId: String,
                                 count: Int): List<TimeWindow>
}
