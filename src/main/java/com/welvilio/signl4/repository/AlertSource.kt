/*
 * Declares suspending alert lookups and actions keyed by team and alert ID, each returning an
 * Alert or null. exportAlerts and searchAlerts take optional dates and IDs and return nothing.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.model.Alert
import java.util.Date

/**
 * Provides access to alerts.
 */
interface AlertSource {
    /**
     * This is the only member keyed by alert ID alone, with no team ID.
     */
    suspend fun loadAlert(alertId: String): Alert?

    suspend fun findAlertById(
        teamId: String,
        alertId: String,
    ): Alert?

    suspend fun exportAlerts(
        teamId: String,
        from: Date?,
        to: Date?,
        ids: List<String>?,
    )

    suspend fun removeAlert(
        teamId: String,
        alertId: String,
    ): Alert?

    suspend fun acknowledgeAlert(
        teamId: String,
        alertId: String,
    ): Alert?

    suspend fun searchAlerts(
        teamId: String,
        from: Date?,
        to: Date?,
        ids: List<String>?,
    )

    suspend fun archiveAlert(
        teamId: String,
        alertId: String,
    ): Alert?
}
