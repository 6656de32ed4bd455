package com.welvilio.signl4.domain.usecases.alerts

import com.welvilio.signl4.model.Alert
import com.welvilio.signl4.model.AlertStatus

fun Alert.canAcknowledge(userId: String): Boolean {
    return isAcknowledgeable(userId)
}

// Not yet acknowledged by this user, fewer acknowledgements than the priority, and not closed
private fun Alert.isAcknowledgeable(userId: String): Boolean = with(this) {
    // E.g. priority 2 with one other user's acknowledgement still allows this user; a second
    // acknowledgement blocks everyone.
    !acknowledgements.contains(userId) &&
            acknowledgements.size < priority &&
            status != AlertStatus.Closed && status != AlertStatus.ClosePending
}
