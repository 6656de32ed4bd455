/*
 * Converts between small integer codes: a member's duty state to a status, a status to a progress
 * value, and a status plus prior duty to a mode.
 */
package com.welvilio.signl4.utils

import com.welvilio.signl4.database.TeamMember

fun Int.toProgress(): Int = when (this) {
  0 -> 0
  1 -> 1
  2 -> 100
  else -> 0
}

fun TeamMember?.getStatus(): Int = when {
  this == null -> 0
  isPending -> pendingDutyStatus
  isOnDuty -> when {
    dutyMode == 100 -> 2
    else -> 1
  }
  else -> 0
}

fun Int.resolveMode(wasOnDuty: Boolean): Int = when (this) {
  0 -> 1
  1 -> if (wasOnDuty) 2 else 0
  else -> 0
}
