/*
 * Treats an alert as acknowledged when its status is Acknowledged or the caller passes forced as
 * true.
 */
package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.model.AlertStatus

fun Alert.isAcknowledged(userId: String?, forced: Boolean): Boolean {
    return isAcknowledgedOrForced(userId, forced)
}

private fun Alert.isAcknowledgedOrForced(userId: String?, forced: Boolean): Boolean {
    return (status == AlertStatus.Acknowledged) || forced
}
