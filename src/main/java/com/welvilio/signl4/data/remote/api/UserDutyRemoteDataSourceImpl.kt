/*
 * Reads a user's duty windows. loadTimeWindows formats the current time with dateFormatUTC and
 * requests the team's schedules for that user, with that date as minDate and the given limit. It
 * then maps each DutyDto to a TimeWindow that keeps id, start and end.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.repository.TimeWindow
import com.welvilio.signl4.repository.TimeWindowReader
import com.welvilio.signl4.utils.dateFormatUTC
import java.util.Date

class UserDutyRemoteDataSourceImpl(private val client: RetrofitProvider) : TimeWindowReader  {
    private fun createUserDutyApiService(): UserDutyApiService {
        return client.authenticatedRetrofit.create(UserDutyApiService::class.java)
    }

    private fun toDutyModel(duty: DutyDto): TimeWindow {
        return TimeWindow(
            id = duty.dutyId,
            start = duty.startDate,
            end = duty.endDate
        )
    }
    override suspend fun loadTimeWindows(userId: String, teamId: String, limit: Int): List<TimeWindow> {
        val now = Date()
        val dutyApi = createUserDutyApiService()
        // now is taken once per call, so minDate is the moment loadTimeWindows started, formatted
        // in UTC.
        val currentDate = dateFormatUTC.format(now)
        return dutyApi.getSchedules(teamId, userId, currentDate, limit)
            .map { toDutyModel(it) }
    }
}
