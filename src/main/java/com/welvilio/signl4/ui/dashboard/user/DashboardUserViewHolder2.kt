/*
 * Hosts a horizontal, snapping pager of two dashboard pages, user info and duties, and keeps one
 * header and a page indicator in step with the page in view. bind submits both pages to the
 * adapter and then redraws the header for the indicator's current page. The snap helper redraws
 * the header and moves the indicator whenever a page snaps into place. Header content comes from
 * the visible page's view holder through getBinder, or is an empty header when no such holder is
 * laid out.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseViewHolder
import com.welvilio.signl4.ui.controls.PageIndicator
import com.welvilio.signl4.utils.AvatarColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DashboardUserViewHolder2(v: View, private val userInfoAdapter: DashboardUserAdapter) : BaseViewHolder<UserCardModel>(v) {

    private val context = v.context
    /**
     * Runs on the main thread; SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var boundModel: UserCardModel? = null

    interface PageListener {
        fun onPageClick(v: View?, position: Int)

        fun onPageChanged()
    }

    init {
        itemView.findViewById<View>(R.id.item_dashboard_header).background = AvatarColors.createDefaultBackground(context)
        setupPager()
    }

    override fun bind(model: UserCardModel) {
        // Save the boundModel for future updates
        boundModel = model

        // Update the infos (Page viewHolder [UserInfo, UpcomingDuties, etc.])
        userInfoAdapter.submitList(listOf(model.userInfo, model.dutyInfo))

        // recompute the header with the new Information
        scope.launch {
            // Launching on Dispatchers.Main posts this to the main looper, so the lookup runs
            // after bind returns; if no holder exists at that position yet, the header becomes
            // HeaderInfo.empty.
            val activePage = itemView.findViewById<PageIndicator>(R.id.item_dashboard_user_page_indicator).currentPage
            bindHeaderAt(activePage)
        }
    }

    private fun setupPager() {
        itemView.findViewById<PageIndicator>(R.id.item_dashboard_user_page_indicator).currentPage = 0
        // Two pages, matching the two items bind submits.
        itemView.findViewById<PageIndicator>(R.id.item_dashboard_user_page_indicator).numberOfPages = 2

        object : LinearSnapHelper() {
            /**
             * The snap helper calls this when it picks the view to settle on, so it serves as a
             * hook for the header and indicator; the snapped view is returned unchanged.
             */
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
                // Have a look at the docs and you can see that the
                // method "findSnapView" returns the snapped view
                val snapView = super.findSnapView(layoutManager)
                // Use getPosition method to find the position of the snapView
                if (snapView != null) {
                    val position: Int = layoutManager.getPosition(snapView)
                    // Redraw the header
                    bindHeaderAt(position)
                    // set views
                    itemView.findViewById<PageIndicator>(R.id.item_dashboard_user_page_indicator).currentPage = position
                }
                return snapView
            }
        }.attachToRecyclerView(itemView.findViewById(R.id.item_dashboard_user_recycler_view))
        itemView.findViewById<RecyclerView>(R.id.item_dashboard_user_recycler_view).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.item_dashboard_user_recycler_view).adapter = userInfoAdapter
    }


    private fun bindHeader(header: HeaderInfo) {
        itemView.findViewById<TextView>(R.id.item_dashboard_user_title).text = header.title

        if (header.actionText.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.item_dashboard_user_action_title).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_dashboard_user_action_title).text = header.actionText
            itemView.findViewById<TextView>(R.id.item_dashboard_user_action_title).visibility = View.VISIBLE
        }
        if (header.action == null) {
            itemView.findViewById<ImageView>(R.id.item_dashboard_user_action_icon).visibility = View.GONE
            // Clearing the listener stops an earlier header's action from firing after a rebind.
            itemView.findViewById<View>(R.id.item_dashboard_header).setOnClickListener(null)
        } else {
            itemView.findViewById<ImageView>(R.id.item_dashboard_user_action_icon).visibility = View.VISIBLE
            // A click anywhere on the header runs the action, which receives the icon view rather
            // than the clicked header.
            itemView.findViewById<View>(R.id.item_dashboard_header).setOnClickListener {
                header.action.invoke(itemView.findViewById<ImageView>(R.id.item_dashboard_user_action_icon))
            }
        }
    }

    private fun bindHeaderAt(position: Int) {
        // This is null when no holder is laid out at that position, and the header then falls back
        // to HeaderInfo.empty.
        val holder = itemView.findViewById<RecyclerView>(R.id.item_dashboard_user_recycler_view).findViewHolderForAdapterPosition(position)

        bindHeader(
            when (holder) {
                is DashboardUserViewHolder<*> -> holder.getBinder()
                else -> HeaderInfo.empty
            }
        )
    }

}
