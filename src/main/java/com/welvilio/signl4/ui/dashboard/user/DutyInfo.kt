package com.welvilio.signl4.ui.dashboard.user

import java.util.Date

/**
 * Every field has a default, so DutyInfo() is a neutral state with no dates.
 */
data class DutyInfo(
    val dutyMode: Int = 0,
    val lastDutyChange: Date? = null,
    val isPending: Boolean = false,
    val isOverdue: Boolean = false,
    val nextDutyStart: Date? = null,
    val nextDutyEnd: Date? = null,
)
