/*
 * Implements AlertSource with calls through AlertsApi, building each call on the authenticated
 * Retrofit instance. Single-alert methods wrap the user id in UserDescription, call one endpoint
 * and convert the response with toAlert. The two bulk methods pack the date range and category ids
 * into an AlertFilter and return nothing.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.model.remote.AlertFilter
import com.welvilio.signl4.model.remote.UserDescription
import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.repository.AlertSource

import java.util.Date

class AlertsRemoteDataSourceImpl(private val client: RetrofitProvider) : AlertSource {

    /**
     * A new AlertsApi proxy is created from the authenticated Retrofit on each call, not cached.
     */
    private fun getApi(): AlertsApi {
        val r = client.authenticatedRetrofit
        return r.create(AlertsApi::class.java)
    }

    override suspend fun loadAlert(alertId: String): Alert? {
        val api = getApi()

        // The mobileapi responses are AlertOld, so they convert through the record's toAlert.
        return api.getAlert(alertId)?.toAlert()
    }

    override suspend fun findAlertById(alertId: String, userId: String): Alert? {
        val api = getApi()

        // Calls the undoClose endpoint for the alert on behalf of userId and returns the converted
        // alert.
        return api.undoClose(alertId, UserDescription(userId))?.toAlert()
    }

    override suspend fun exportAlerts(
        userId: String,
        minDate: Date?,
        maxDate: Date?,
        categoryIds: List<String>?
    ) {
        val api = getApi()

        // Posts to acknowledgeAll; a null minDate, maxDate or categoryIds is passed into the
        // filter unchanged.
        api.acknowledgeAll(AlertFilter(minDate, maxDate, categoryIds))
    }

    override suspend fun removeAlert(alertId: String, userId: String): Alert? {
        val api = getApi()

        // Calls the undoAcknowledge endpoint, not a delete, and returns the converted alert.
        return api.undoAcknowledge(alertId, UserDescription(userId))?.toAlert()
    }

    override suspend fun acknowledgeAlert(alertId: String, userId: String): Alert? {
        val api = getApi()

        // The mobileapi acknowledge endpoint returns AlertOld, converted the same way as in
        // loadAlert.
        return api.acknowledge(alertId, UserDescription(userId))?.toAlert()
    }

    override suspend fun searchAlerts(
        userId: String,
        minDate: Date?,
        maxDate: Date?,
        categoryIds: List<String>?
    ) {
        val api = getApi()

        // Posts to closeAll with the filter; nothing is returned.
        return api.closeAll(AlertFilter(minDate, maxDate, categoryIds))
    }

    override suspend fun archiveAlert(alertId: String, userId: String): Alert? {
        val api = getApi()

        // Closes the alert through the mobileapi close endpoint and converts the AlertOld
        // response.
        return api.close(alertId, UserDescription(userId))?.toAlert()
    }
}
