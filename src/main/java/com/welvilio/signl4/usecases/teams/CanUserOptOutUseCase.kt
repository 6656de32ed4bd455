/*
 * Reports whether the FlagStore has the flag set for the given team id, passing the store's answer
 * straight through as canOptOut.
 */
package com.welvilio.signl4.usecases.teams

import com.welvilio.signl4.repository.FlagStore
import com.welvilio.signl4.domain.usecases.UseCase

class CanUserOptOutUseCase(private val repository: FlagStore) :
    UseCase<CanUserOptOutUseCase.Params, CanUserOptOutUseCase.Result>() {
    
    override suspend fun execute(params: Params): Result {
        return Result(repository.isFlagSet(params.teamId))
    }
    
    class Params(val teamId: String) : UseCase.Values
    class Result(val canOptOut: Boolean) : UseCase.Result {
        /**
         * The result always succeeds, so a false answer still counts as success.
         */
        override fun isSuccess(): Boolean = true
    }
}
