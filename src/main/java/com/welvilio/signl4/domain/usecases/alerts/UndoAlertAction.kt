/*
 * Undoes a user's action on an alert by picking a repository call from the alert's current state.
 * executeFlow reads the alert once, then re-emits every alert the chosen repository flow emits,
 * each wrapped in a Result. execute collects that flow and keeps only the last value. A Result
 * counts as a success only when it holds a non-null alert.
 */
package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.model.AlertStatus
import com.welvilio.signl4.repository.AlertRepository
import com.welvilio.signl4.domain.usecases.UseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

class UndoAlertAction(private val repository: AlertRepository) : UseCase<UndoAlertAction.Params, UndoAlertAction.Result>() {

    class Params(val alertId: String, val userId: String) : UseCase.Values

    class Result(val alert: Alert?) : UseCase.Result {
        override fun isSuccess() = alert != null
    }

    /**
     * If the flow emits nothing, the starting Result(null) is returned. When the time limit
     * passes, withTimeout throws and nothing is returned.
     */
    override suspend fun execute(params: Params): Result {
        var result = Result(null)
        // Keeps the last emitted result; gives up after 10 seconds
        withTimeout(10_000) {
            executeFlow(params).collect {
                result = it
            }
        }
        return result
    }

    fun executeFlow(params: Params): Flow<Result> = flow {
        val alert = repository.getAlert(params.alertId)
        if (alert != null) {
            // An open alert that this user acknowledged is removed. A closed alert whose sourceId
            // equals the userId is fetched again instead.
            if (alert.isOpenAcknowledgedBy(params.userId)) {
                repository.removeAlert(params.alertId, params.userId).collect {
                    emit(Result(it))
                }
            } else if (alert.isClosedFromSource(params.userId)) {
                repository.findAlertById(params.alertId, params.userId).collect {
                    emit(Result(it))
                }
            } else {
                // Any other state, such as an open alert the user has not acknowledged, emits
                // exactly one failed Result.
                emit(Result(null))
            }
        } else {
            emit(Result(null))
        }
    }
}

private fun Alert.isOpenAcknowledgedBy(userId: String) = status != AlertStatus.Closed && acknowledgements.contains(userId)

private fun Alert.isClosedFromSource(sourceId: String) = status == AlertStatus.Closed && this.sourceId == sourceId
