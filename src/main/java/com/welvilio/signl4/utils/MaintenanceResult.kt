/*
 * Maintenance flag plus start and end dates, which default to the zero epoch when not given.
 */
package com.welvilio.signl4.utils

import java.util.Date

data class MaintenanceResult (
    private val isMaintenance: Boolean,
    val startDate: Date = Date(0),
    val endDate: Date = Date(0)
) {
    fun isMaintenanceStatus(): Boolean {
        return isMaintenance
    }
}
