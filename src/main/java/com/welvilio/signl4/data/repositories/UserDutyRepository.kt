/*
 * Fetches upcoming time windows from the remote source first, with a local fallback. Remote
 * results are saved to the local store, then returned sorted by start and trimmed to cap. If the
 * remote load, the save or the sort throws, the error is logged and the local store is queried
 * instead. The fallback sorts and trims its own results, and on any exception it logs and returns
 * an empty list, so exceptions from either source are not passed to callers.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.repository.TimeWindow
import com.welvilio.signl4.repository.TimeWindowQuery
import com.welvilio.signl4.repository.TimeWindowReader
import com.welvilio.signl4.repository.TimeWindowStore
import com.welvilio.signl4.utils.LogConfig

class UserDutyRepository(
    private val localDataSource: TimeWindowStore,
    private val remoteDataSource: TimeWindowReader
) : TimeWindowQuery {

    override suspend fun getTenantTimeWindows(
        userIdOrSubscriptionKey: String,
        endpoint: String,
        cap: Int
    ): List<TimeWindow> {
        try {
            val remoteUpcomingDuties =
                remoteDataSource.loadTimeWindows(userIdOrSubscriptionKey, endpoint, cap)

            try {
                localDataSource.saveTimeWindows(remoteUpcomingDuties)
                // Saving happens before sorting, so a failed save discards the remote list and
                // falls back to whatever the store already holds.
                return remoteUpcomingDuties.sortedWith(DutyStartComparatorCopy()).take(cap)
            } catch (e: Exception) {
                LogConfig.logger.errorWithThrowable(e, "Error on loading upcoming duties from server")
                return tryLoadUpcomingDutiesFromLocalSource(userIdOrSubscriptionKey, endpoint, cap)
            }

        }
        catch(e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading upcoming duties from server")
            return tryLoadUpcomingDutiesFromLocalSource(userIdOrSubscriptionKey, endpoint, cap)
        }
    }

    private suspend fun tryLoadUpcomingDutiesFromLocalSource(
        userIdOrSubscriptionKey: String,
        endpoint: String,
        cap: Int
    ): List<TimeWindow> {
        try {
            val localUpcomingDuties =
                localDataSource.getTimeWindows(userIdOrSubscriptionKey, endpoint, cap)

            try {
                // take(cap) trims the list even if the store returned more items: for cap 3 and 5
                // stored windows, the three earliest starts are returned.
                return localUpcomingDuties.sortedWith(DutyStartComparator()).take(cap)
            } catch (e: Exception) {
                LogConfig.logger.errorWithThrowable(e, "Error on loading upcoming duties from server")
                return emptyList()
            }
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading upcoming duties from server")
            return emptyList()
        }
    }
}
