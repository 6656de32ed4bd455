/*
 * Declares suspending alert operations. Single-alert calls keyed by team and alert ID return the
 * resulting Alert or null. Export, search and bulk delete return nothing.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.model.Alert
import java.util.Date

interface AlertService {
    suspend fun fetchAlert(alertId: String): Alert?
    suspend fun findAlert(teamId: String, alertId: String): Alert?
    suspend fun exportAlerts(teamId: String, from: Date?, to: Date?, ids: List<String>?)
    suspend fun deleteAlert(teamId: String, alertId: String): Alert?
    suspend fun acknowledgeAlert(teamId: String, alertId: String): Alert?
    suspend fun searchAlerts(teamId: String, from: Date?, to: Date?, ids: List<String>?)
    suspend fun archiveAlert(teamId: String, alertId: String): Alert?
    suspend fun deleteAlerts(alertIds: List<String>)
    /**
     * Unlike AlertRepository.listAlerts, offset and limit have no defaults, so every caller passes
     * both.
     */
    suspend fun listAlerts(offset: Int, limit: Int): List<Alert>
    suspend fun updateAlert(alert: Alert, teamId: String): Alert?
    suspend fun createAlert(teamId: String, subject: String): Alert?
}
