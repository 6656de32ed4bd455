/*
 * Declares a range returned as UserScheduleInfo whose setter accepts null start or end dates, plus
 * report updates and saves.
 */
package com.welvilio.signl4.managers.auth

import com.welvilio.signl4.api.model.UserScheduleInfo
import java.util.Date

interface ReportManager {
    fun getRange(): UserScheduleInfo
    fun setRange(start: Date?, end: Date?)
    fun updateReport(id: String, content: String, status: Int)
    fun saveReport(content: String, customText: String)
}
