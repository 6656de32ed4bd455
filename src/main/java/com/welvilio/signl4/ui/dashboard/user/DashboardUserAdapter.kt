/*
 * Shows the dashboard's user section as a sorted list of cards: a user status card and a duties
 * card, each with its own layout and view holder. The item's class decides the view type, and the
 * view type decides which layout is inflated and which holder is built. The status holder sends
 * clicks and refreshes back through this adapter, which forwards them to an optional page
 * listener.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welvilio.signl4.R
import com.welvilio.signl4.ui.list.BaseListAdapter
import com.welvilio.signl4.utils.images.ImageLoader
import kotlin.NoWhenBranchMatchedException

class DashboardUserAdapter(
  private val dutyTimer: DutyTimer,
  private val imageManager: ImageLoader
) : BaseListAdapter<DashboardItem,DashboardUserViewHolder<*>>(), DutyItemListener {

  companion object {
    const val USER_CARD = 0
    const val DUTY_CARD = 1
  }

  override fun getItemClass() = DashboardItem::class.java

  private var listener: DashboardUserViewHolder2.PageListener? = null

  override fun areItemsTheSame(oldItem: DashboardItem, newItem: DashboardItem): Boolean {
    // Identity is plain equality of the whole item, so an old and a new item match only when
    // equals says so, not through a shared id.
    return oldItem == newItem
  }

  /**
   * The Order of items for sorted list
   */
  override fun compareItems(oldItem: DashboardItem, newItem: DashboardItem): Int {
    // Each item's type decides the order: user status sorts first, duties last, and anything
    // else ties.
    fun order(item: DashboardItem) = when{
      item is UserStatusViewModel -> -1
      item is UserDutiesViewModel -> 1
      else -> 0
    }
    return order(oldItem).compareTo(order(newItem))
  }

  override fun onBindViewHolder(holder: DashboardUserViewHolder<*>, position: Int) {
    // The cast relies on getItemViewType having picked this holder from the same item's class, so
    // a holder of any other kind throws.
    when(holder){
      is UserStatusViewHolder -> holder.bind(differ.get(position) as UserStatusViewModel)
      is DashboardDutiesViewHolder -> holder.bind(differ.get(position) as UserDutiesViewModel)
      else -> throw NoWhenBranchMatchedException()
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardUserViewHolder<*> {
    val inflater = LayoutInflater.from(parent.context)
    return when(viewType){
      USER_CARD ->{
        val view = inflater.inflate(R.layout.item_dashboard_user_status, parent, false)
        // The adapter passes itself as the status card's listener so that the card's clicks and
        // refreshes reach whatever setListener stored.
        UserStatusViewHolder(view, dutyTimer,imageManager,this)
      }
      DUTY_CARD ->{
        val view = inflater.inflate(R.layout.item_dashboard_user_duties, parent, false)
        DashboardDutiesViewHolder(view)
      }
      else -> throw IllegalArgumentException("Invalid view type added to dashboard user adapter")
    }
  }

  fun setListener(listener: DashboardUserViewHolder2.PageListener?) {
    this.listener = listener
  }

  override fun onItemClick(view: View?, position: Int) {
    // While no listener is set, clicks and refreshes are dropped.
    listener?.onPageClick(view, position)
  }

  override fun onRefresh() {
    listener?.onPageChanged()
  }

  override fun getItemViewType(position: Int): Int {

    // Any item other than the two known models throws, so the list may hold only those two types.
    return when(differ.get(position) as DashboardItem){
      is UserStatusViewModel -> USER_CARD
      is UserDutiesViewModel -> DUTY_CARD
      else -> throw NoWhenBranchMatchedException()
    }
  }
}
