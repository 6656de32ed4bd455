/*
 * Joins the user's status and upcoming duties into one dashboard item with a fixed id, its own
 * layout and priority 10.
 */
package com.welvilio.signl4.ui.dashboard.user

import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.Item
import com.welvilio.signl4.ui.dashboard.DashboardItem as DashboardBaseUIModel

class UserCardModel(
  val userInfo: UserStatusViewModel,
  val dutyInfo: UserDutiesViewModel
) : DashboardBaseUIModel(){

  companion object {}

  init {
    // Every instance shares this id, and hasSameContentAs decides whether two instances differ by
    // comparing both parts.
    id = "DASHBOARD_CURRENT_USER_INFO"
  }

  override fun hasSameContentAs(another: Item) = another is UserCardModel &&
      userInfo == another.userInfo && dutyInfo == another.dutyInfo


  override fun getViewType() = R.layout.item_dashboard_user_item

  override fun getPriority() = 10
}
