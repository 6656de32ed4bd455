/*
 * Declares the Retrofit endpoints for alert actions. Paths under mobileapi return the older
 * AlertOld model, those under api return the remote Alert model, and the bulk calls post an
 * AlertFilter and return no body. alertId fills the path segment and UserDescription is sent as
 * the JSON body.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.remote.Alert
import com.welvilio.signl4.model.remote.AlertFilter
import com.welvilio.signl4.model.remote.UserDescription
import com.welvilio.signl4.api.model.Alert as AlertOld
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AlertsApi {

    @GET("mobileapi/alerts/{alertId}")
    suspend fun getAlert(@Path("alertId") alertId: String): AlertOld

    /**
     * Has no return type, so only the call's success or failure reaches the caller.
     */
    @POST("api/alerts/closeAll")
    suspend fun closeAll(@Body filter: AlertFilter)

    /**
     * Posts to the api path, so the response parses as the remote Alert model instead of AlertOld.
     */
    @POST("api/alerts/{alertId}/undoClose")
    suspend fun undoClose(@Path("alertId") alertId: String, @Body body: UserDescription): Alert

    @POST("mobileapi/alerts/{alertId}/acknowledge")
    suspend fun acknowledge(
        @Path("alertId") alertId: String,
        @Body body: UserDescription
    ): AlertOld

    @POST("api/alerts/{alertId}/undoAcknowledge")
    suspend fun undoAcknowledge(
        @Path("alertId") alertId: String,
        @Body body: UserDescription
    ): Alert

    @POST("api/alerts/acknowledgeAll")
    suspend fun acknowledgeAll(@Body filter: AlertFilter)

    @POST("mobileapi/alerts/{alertId}/close")
    suspend fun close(
        @Path("alertId") alertId: String,
        @Body body: UserDescription
    ): AlertOld
}
