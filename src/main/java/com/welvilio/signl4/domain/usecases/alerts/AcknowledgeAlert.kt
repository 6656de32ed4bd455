/*
 * Acknowledges an alert for a user after checking canAcknowledge. executeFlow emits a null-alert
 * result when the alert is missing or not acknowledgeable, and otherwise relays each alert from
 * the repository's acknowledge flow. execute returns the last emitted result, and that result
 * succeeds only when it holds an alert.
 */
package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.repository.AlertRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

class AcknowledgeAlert(private val repository: AlertRepository) :
    UseCase<AcknowledgeAlert.AcknowledgeParams, AcknowledgeAlert.AcknowledgeResult>() {

    override suspend fun execute(values: AcknowledgeParams): AcknowledgeResult {

        // Stays a failure if the flow completes without emitting.
        var result = AcknowledgeResult(null)

        // Keeps the last emitted result, giving up after 10 seconds
        withTimeout(10000) {
            // On timeout, withTimeout throws instead of returning a partial result, so
            // executeAsync ends in onError.
            executeFlow(values).collect {
                result = it
            }
        }
        return result
    }

    fun executeFlow(values: AcknowledgeParams): Flow<AcknowledgeResult> {
        return flow {
            val alert = repository.getAlert(values.alertId)

            if (alert == null)
                emit(AcknowledgeResult(null))
            else if (!alert.canAcknowledge(values.userId))
                emit(AcknowledgeResult(null))
            else {
                repository.acknowledgeAlert(values.alertId, values.userId).collect {
                    emit(AcknowledgeResult(it))
                }
            }
        }
    }

    class AcknowledgeParams(val alertId: String, val userId: String) : UseCase.Values

    class AcknowledgeResult(val alert: Alert?) : UseCase.Result {
        override fun isSuccess(): Boolean = (alert != null)
    }

}
