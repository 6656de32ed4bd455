/*
 * Lists the known permission kinds, each keyed by the exact id string that lookups must match.
 */
package com.welvilio.signl4.model

enum class PermissionType(val value: String) {
    CATEGORY_EDIT("Categories.Edit"),
    CATEGORY_OPT_OUT("Categories.OptOut"),
    TEAM_MANAGE_USERS("Team.ManageUsers"),
    ALERTS_RAISE_MANUAL("Alerts.RaiseManualAlert")
}
