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
) {
    /**
     * The loader's names: duration is the duty mode, onDutyFrom the last duty change, onDuty the
     * pending flag and pendingDuty the overdue flag (MemberAdapter loads isPending into
     * TeamMemberQuery.isOnDuty and isOverdue into isPending), the next schedule the next duty
     * (parameters ordered apart from the primary constructor's so that the two differ).
     */
    constructor(
        onDutyFrom: Date?,
        duration: Int,
        onDuty: Boolean,
        pendingDuty: Boolean,
        nextScheduleStart: Date?,
        nextScheduleEnd: Date?,
    ) : this(duration, onDutyFrom, onDuty, pendingDuty, nextScheduleStart, nextScheduleEnd)
}
