/*
 * Archives an alert only if it exists and is acknowledged or forced. The outcome is available
 * either as a flow or as one suspended result. execute collects executeFlow and keeps the last
 * emitted value, so a null alert in the result means failure.
 */
package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.repository.AlertRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

class CloseAlertUseCase(private val repository: AlertRepository) :
    UseCase<CloseAlertUseCase.CloseAlertParams, CloseAlertUseCase.CloseAlertResult>() {

    override suspend fun execute(values: CloseAlertParams): CloseAlertResult {
        // keeps the last result emitted by the flow
        var result = CloseAlertResult(null)
        // The limit is in milliseconds, so this is 10 seconds. When it expires, withTimeout throws
        // TimeoutCancellationException instead of returning the initial null result.
        withTimeout(10 * 1_000) {
            executeFlow(values).collect { result = it }
        }
        return result
    }

    fun executeFlow(values: CloseAlertParams): Flow<CloseAlertResult> = flow {
        val alert = repository.getAlert(values.alertId)

        // A missing or unacknowledged alert emits a single failed result, and archiveAlert is
        // never called.
        if (alert == null || !alert.isAcknowledged(values.userId, values.forced)) {
            emit(CloseAlertResult(null))
            return@flow
        }

        repository.archiveAlert(values.alertId, values.userId).collect { emit(CloseAlertResult(it)) }
    }

    class CloseAlertParams(val alertId: String, val userId: String, val forced: Boolean) : Values

    class CloseAlertResult(val alert: Alert?) : Result {
        override fun isSuccess(): Boolean = alert != null
    }
}
