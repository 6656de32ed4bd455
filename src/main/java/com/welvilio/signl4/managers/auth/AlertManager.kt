package com.welvilio.signl4.managers.auth

import android.location.Location
import com.welvilio.signl4.database.AlertStatistics
import com.welvilio.signl4.database.AlertTimelineEntry
import com.welvilio.signl4.database.Signl
import com.welvilio.signl4.api.model.AlertFilter
import com.welvilio.signl4.api.model.ContinuationToken
import com.welvilio.signl4.ui.alerts.AlertsFilter
import java.util.Date

/**
 * Alert operations used by the rest of the app. Lookups take either an Int id or a String id,
 * depending on the method.
 */
interface AlertManager {
    fun acknowledgeAlert(alertId: String, userId: String)
    fun addAlert(alertId: String, rule: String, rec_id: String, filter: String, duration: Date, channel: Int)
    fun applyFilter(ids: List<String>, filter: AlertsFilter)
    fun filterAlerts(ids: List<String>, filter: AlertsFilter): List<Signl>
    fun getAlert(id: Int): AlertStatistics
    fun getAlertPage(page: Int, filter: AlertsFilter): List<Signl>
    fun getAlerts(): List<AlertStatistics>
    /**
     * The result is nullable, so callers must handle a missing Signl. The other getters here
     * return non-null values.
     */
    fun getContact(id: String): Signl?
    fun getLastUpdateTime(): Long
    fun getProfiles(groupId: String): List<AlertTimelineEntry>
    fun loadAlerts(group: Boolean, user: AlertFilter, token: ContinuationToken, resetData: Boolean)
    fun refreshAlerts(testing: Boolean, observer: AlertFilter, callback: ContinuationToken)

    fun sendAlert(conversation: String, message: String, photo: String, location: Location, status: Boolean): Boolean
    /**
     * alertId is nullable here, unlike the other alert operations in this interface.
     */
    fun setAlertRead(alertId: String?, read: Boolean)
    fun updateStatus(alertId: String, status: String)
}
