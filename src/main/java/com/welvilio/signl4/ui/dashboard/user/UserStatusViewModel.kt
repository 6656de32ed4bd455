/*
 * Pairs user data with duty data as one dashboard item tagged "USER_INFO_STATUS".
 */
package com.welvilio.signl4.ui.dashboard.user

data class UserStatusViewModel(
    val userInfo: UserInfo,
    val dutyInfo: DutyInfo
) : DashboardItem("USER_INFO_STATUS")
