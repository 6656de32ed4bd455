/*
 * Sealed base of the dashboard user holders, each binding one item type.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.view.View
import com.welvilio.signl4.ui.list.ItemViewHolder

sealed class DashboardUserViewHolder<T : DashboardItem>(view:View) : ItemViewHolder<T>(view){
    abstract fun getBinder(): HeaderInfo
}
