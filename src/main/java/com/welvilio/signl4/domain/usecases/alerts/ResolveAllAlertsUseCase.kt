/*
 * Forwards the user, an optional date range and optional alert ids to the repository's
 * searchAlerts. It returns SuccessResult once that call completes, and any exception thrown by the
 * repository propagates out of execute.
 */
package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.repository.AlertRepository
import java.util.Date

class ResolveAllAlertsUseCase(private val repository: AlertRepository) :
    UseCase<ResolveAllAlertsUseCase.ResolveAllAlertsParams, SuccessResult>() {

    override suspend fun execute(values: ResolveAllAlertsParams): SuccessResult {
        repository.searchAlerts(values.userId, values.from, values.until, values.alertIds)
        return SuccessResult
    }

    /**
     * A null from, until or alertIds is passed to the repository unchanged.
     */
    class ResolveAllAlertsParams(
        val userId: String,
        val from: Date?,
        val until: Date?,
        val alertIds: List<String>?
    ) : Values
}
