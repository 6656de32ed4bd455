/*
 * Declares the alert operations behind the app: adding, acknowledging, reading and removing stored
 * alerts; paging and filtering them; fetching and refreshing from the server with an optional
 * continuation token; sending a new alert to a team; and marking alerts read or annotating them.
 * Only signatures are shown, so threading, ordering and storage are left to the implementation.
 */
package com.welvilio.signl4.managers.auth

import android.location.Location
import com.welvilio.signl4.database.AlertStatistics
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.api.model.AlertFilter
import com.welvilio.signl4.api.model.ContinuationToken
import com.welvilio.signl4.ui.alerts.AlertsFilter
import java.util.Date

interface AlertManager {
    fun acknowledgeAlert(alertId: String, userId: String)
    fun addAlert(alertId: String, title: String?, summary: String?, author: String?, receivedAt: Date?, alertSourceId: Int)
    fun removeAlerts(alertIds: List<String>, filter: AlertsFilter?)
    fun getAlertsByIds(alertIds: List<String>, filter: AlertsFilter?): List<Signl>
    /**
     * Looks alerts up by an Int id, while the other members here take String alert ids.
     */
    fun getAlert(id: Int): AlertStatistics?
    fun getAlertsPage(page: Int, filter: AlertsFilter?): List<Signl>
    fun getAlerts(): List<AlertStatistics>
    fun getContact(id: String?): Signl?
    fun getLastUpdateTime(): Long
    fun getProfiles(groupId: String): List<AlertTimelineEntry>
    /**
     * fetchAlerts and refreshAlerts take the same filter and nullable cursor, and refreshAlerts
     * adds a forWidget flag.
     */
    fun fetchAlerts(highPriority: Boolean, filter: AlertFilter, cursor: ContinuationToken?)
    fun refreshAlerts(highPriority: Boolean, filter: AlertFilter, cursor: ContinuationToken?, forWidget: Boolean)

    /**
     * Returns a Boolean result, and location may be null.
     */
    fun sendAlert(teamUrl: String, title: String, message: String, location: Location?, includeAttachment: Boolean): Boolean
    fun setAlertRead(alertId: String, read: Boolean)
    fun addAnnotation(alertId: String, text: String)
}
