package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.data.model.Alert
import com.welvilio.signl4.model.remote.AlertFilter
import com.welvilio.signl4.model.remote.UserDescription
import com.welvilio.signl4.database.remote.AlertOld
import retrofit2.z.a
import retrofit2.z.f_2
import retrofit2.z.o
import retrofit2.z.s

/**
 * Paths under mobileapi return AlertOld, and paths under api return Alert. Callers must convert
 * with toAlertFromRecord or toAlert to match.
 */
interface AlertsApi {

    @f_2("mobileapi/alerts/{alertId}")
    suspend fun getAlert(@s("alertId") alertId: String): AlertOld

    /**
     * The bulk endpoints take an AlertFilter and return no body.
     */
    @o("api/alerts/closeAll")
    suspend fun closeAll(@a filter: AlertFilter)

    @o("api/alerts/{alertId}/undoClose")
    suspend fun undoClose(@s("alertId") alertId: String, @a body: UserDescription): Alert

    @o("mobileapi/alerts/{alertId}/acknowledge")
    suspend fun acknowledge(
        @s("alertId") alertId: String,
        @a body: UserDescription
    ): AlertOld

    @o("api/alerts/{alertId}/undoAcknowledge")
    suspend fun undoAcknowledge(
        @s("alertId") alertId: String,
        @a body: UserDescription
    ): Alert

    @o("api/alerts/acknowledgeAll")
    suspend fun acknowledgeAll(@a filter: AlertFilter)

    @o("mobileapi/alerts/{alertId}/close")
    suspend fun close(
        @s("alertId") alertId: String,
        @a body: UserDescription
    ): AlertOld
}
