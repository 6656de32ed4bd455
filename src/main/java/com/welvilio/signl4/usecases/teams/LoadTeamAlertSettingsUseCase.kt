/*
 * Sets the flag for the given team id in the FlagStore and returns the shared SuccessResult, so
 * the call reports success whenever setFlag returns without throwing.
 */
package com.welvilio.signl4.usecases.teams

import com.welvilio.signl4.repository.FlagStore
import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase

class LoadTeamAlertSettingsUseCase(private val repository: FlagStore) :
    UseCase<LoadTeamAlertSettingsUseCase.Params, SuccessResult>() {
    
    override suspend fun execute(params: Params): SuccessResult {
        repository.setFlag(params.teamId)
        return SuccessResult
    }
    
    class Params(val teamId: String) : UseCase.Values
}
