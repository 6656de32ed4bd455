/*
 * Keeps only the 500 newest alerts by creation time and deletes the rest in a single repository
 * call. Every path returns a result that reports success.
 */
package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.domain.usecases.NoValues
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.repository.AlertRepository

class ClearOldAlertsUseCase(private val repository: AlertRepository) :
    UseCase<NoValues, ClearOldAlertsUseCase.ClearOldAlertsResult>() {

    override suspend fun execute(values: NoValues): ClearOldAlertsResult {
        val alerts = repository.listAlerts()
            .sortedByDescending { it.createdAt }

        // Fewer than 500 alerts skips deletion. Exactly 500 passes this check, but the slice is
        // empty, so deleteAlerts receives an empty list.
        if (alerts.size < 500) {
            return ClearOldAlertsResult(true)
        }

        // everything past the 500 newest alerts is deleted
        val alertIdsToBeDeleted = alerts
            .slice(500 until alerts.size)
            .map { it.id }

        // With 520 alerts, indices 500 to 519 are deleted, which are the 20 oldest.
        repository.deleteAlerts(alertIdsToBeDeleted)

        return ClearOldAlertsResult(true)
    }

    class ClearOldAlertsResult(private val success: Boolean = true) : Result {
        override fun isSuccess(): Boolean = success
    }
}
