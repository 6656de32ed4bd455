package com.welvilio.signl4.repository

import com.welvilio.signl4.model.Alert
import java.util.Date

/**
 * Provides access to alerts.
 */
interface AlertRepository {

    /**
     * Returns the [Alert] associated with the
     * specified [alertId].
     *
     * @param alertId The ID of the alert to return.
     * @param forceFetch Whether to force a fetch.
     * @return [Alert] corresponding to the specified [alertId].
     */
    suspend fun getAlert(
        alertId: String, forceFetch: Boolean = false
    ): Alert?

    /**
     * Returns the [Alert] associated with the specified [alertId].
     *
     * @param teamId Unique identifier of the team.
     * @param alertId The alert ID.
     * @return The alert associated with the given ID.
     */
    suspend fun findAlertById(teamId: String, alertId: String): kotlinx.coroutines.flow.Flow<Alert?>

    /**
     * Exports the specified [ids].
     *
     * @param teamId The ID of the team the alerts belong to.
     * @param from The start date.
     * @param to The end date.
     * @param ids The IDs that will be exported.
     */
    suspend fun exportAlerts(teamId: String, from: Date?, to: Date?, ids: List<String>?)

    /**
     * Removes the [alertId].
     *
     * @param teamId Unique ID of the team.
     * @param alertId Unique ID of the alert to remove.
     * @return The updated alert.
     */
    suspend fun removeAlert(teamId: String, alertId: String): kotlinx.coroutines.flow.Flow<Alert?>

    /**
     * Acknowledges the specified [alertId].
     *
     * @param teamId Unique ID of the team the alert belongs to.
     * @param alertId Unique ID of the alert.
     * @return The updated alert.
     */
    suspend fun acknowledgeAlert(teamId: String, alertId: String): kotlinx.coroutines.flow.Flow<Alert?>

    /**
     * Searches the specified [ids].
     *
     * @param teamId The ID of the team the alerts belong to.
     * @param from The start date.
     * @param to The end date.
     * @param ids The IDs that will be searched.
     */
    suspend fun searchAlerts(teamId: String, from: Date?, to: Date?, ids: List<String>?)

    /**
     * Archives the specified [alertId].
     *
     * @param teamId Unique ID of the team the alert belongs to.
     * @param alertId Unique ID of the alert.
     * @return The updated alert.
     */
    suspend fun archiveAlert(teamId: String, alertId: String): kotlinx.coroutines.flow.Flow<Alert?>
    /**
     * Takes bare alert IDs with no teamId, unlike removeAlert, and returns no alert, so the result
     * tells callers nothing about each ID.
     */
    suspend fun deleteAlerts(alertIds: List<String>)
    /**
     * The defaults mean no paging: listAlerts() is listAlerts(0, Int.MAX_VALUE), so every alert
     * from the first on is asked for unless a caller sets a limit. Passing only offset = 20 skips
     * 20 and leaves the limit uncapped.
     */
    suspend fun listAlerts(offset: Int = 0, limit: Int = Int.MAX_VALUE): List<Alert>
}
