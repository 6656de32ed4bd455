/*
 * Row data for one API endpoint; its id feeds ApiItemModel.
 */
package com.welvilio.signl4.ui.account.apis

import java.util.Date

data class ApiEndpointModel(
    @get:JvmName("endpointId") val id: String,
    val type: Int,
    var address: String,
    val lastEvent: Date?
) : ApiItemModel(id)
