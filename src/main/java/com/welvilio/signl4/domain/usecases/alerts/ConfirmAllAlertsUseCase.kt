/*
 * Forwards the user, an optional date range and optional alert ids to the repository's
 * exportAlerts. It returns SuccessResult once that call completes, and any exception thrown by the
 * repository propagates out of execute.
 */
package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.repository.AlertRepository
import java.util.Date

class ConfirmAllAlertsUseCase(private val repository: AlertRepository) :
    UseCase<ConfirmAllAlertsUseCase.ConfirmAllAlertsParams, SuccessResult>() {

    override suspend fun execute(values: ConfirmAllAlertsParams): SuccessResult {
        repository.exportAlerts(values.userId, values.from, values.until, values.alertIds)
        return SuccessResult
    }

    /**
     * A null from, until or alertIds is passed to the repository unchanged.
     */
    class ConfirmAllAlertsParams(
        val userId: String,
        val from: Date?,
        val until: Date?,
        val alertIds: List<String>?
    ) : Values
}
