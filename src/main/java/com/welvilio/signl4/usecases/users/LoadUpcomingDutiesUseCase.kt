/*
 * Fetches one user's time windows for one team from TimeWindowQuery, passing the limit on, and
 * wraps the first few as upcoming duties; for example, limit 10 may fetch ten windows, but Result
 * keeps three.
 */
package com.welvilio.signl4.usecases.users

import com.welvilio.signl4.repository.TimeWindow
import com.welvilio.signl4.repository.TimeWindowQuery
import com.welvilio.signl4.domain.usecases.UseCase

class LoadUpcomingDutiesUseCase(private val repository: TimeWindowQuery) :
    UseCase<LoadUpcomingDutiesUseCase.Params, LoadUpcomingDutiesUseCase.Result>() {
    
    override suspend fun execute(params: Params): Result {
        val schedules = repository.getTenantTimeWindows(
            params.userId,
            params.teamId,
            params.limit
        )
        // At most three duties are handed on, whatever the limit
        return Result(schedules.take(3))
    }
    
    class Params(
        val userId: String,
        val teamId: String,
        val limit: Int = 3
    ) : UseCase.Values
    
    class Result(val duties: List<TimeWindow>) : UseCase.Result {
        /**
         * An empty list of duties still counts as a success.
         */
        override fun isSuccess(): Boolean = true
    }
}
