/*
 * Sealed dashboard entries whose list id is their type string.
 */
package com.welvilio.signl4.ui.dashboard.user

import com.welvilio.signl4.ui.list.Identifiable

sealed class DashboardItem(private val type: String) : Identifiable {

    override fun getId(): String {
        return type
    }
}
