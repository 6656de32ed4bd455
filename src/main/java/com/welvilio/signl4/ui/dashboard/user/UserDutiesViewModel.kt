/*
 * Dashboard item holding upcoming duty windows, under a fixed type id.
 */
package com.welvilio.signl4.ui.dashboard.user

import com.welvilio.signl4.repository.TimeWindow

data class UserDutiesViewModel(
    val duties: List<TimeWindow>
) : DashboardItem("USER_INFO_DUTIES")
