/*
 * Renders a user's upcoming duties into three fixed card slots and supplies the title for the
 * surrounding pager's header. onItemBound walks slots 0 to 2 and either fills a card with a duty's
 * time range or hides it. It then shows the empty message only when there are no duties.
 * DashboardUserViewHolder2 calls getBinder when it redraws its header for this page.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.welvilio.signl4.R
import com.welvilio.signl4.repository.TimeWindow
import com.welvilio.signl4.utils.DateFormatter
import com.welvilio.signl4.utils.LogConfig.logger

class DashboardDutiesViewHolder(view: View) : DashboardUserViewHolder<UserDutiesViewModel>(view) {

    companion object {
        
    }

    /**
     * Maps a slot index to its card and text views; only 0, 1 and 2 exist, and any other index
     * throws IllegalArgumentException.
     */
    private fun findDutyViews(index: Int): Pair<CardView, TextView> {
        return when (index) {
            0 -> itemView.findViewById<CardView>(R.id.dashboard_user_duty_card_1) to
                itemView.findViewById<TextView>(R.id.dashboard_user_duty_text_1)
            1 -> itemView.findViewById<CardView>(R.id.dashboard_user_duty_card_2) to
                itemView.findViewById<TextView>(R.id.dashboard_user_duty_text_2)
            2 -> itemView.findViewById<CardView>(R.id.dashboard_user_duty_card_3) to
                itemView.findViewById<TextView>(R.id.dashboard_user_duty_text_3)
            else -> throw IllegalArgumentException("we cannot display more than 3 views")
        }
    }

    private fun hideDuty(index: Int) {
        // Any exception from the lookup is logged at debug and swallowed, so the views stay as
        // they were.
        try {
            val (container: FrameLayout, text: TextView) = findDutyViews(index)

            // INVISIBLE rather than GONE keeps the hidden card's space in the layout.
            container.visibility = View.INVISIBLE
        } catch (e: Exception) {
            logger.debug("Tried to render more duties than expected")
        }

    }

    private fun showDuty(index: Int, duty: TimeWindow) {
        try {
            val (container: FrameLayout, text: TextView) = findDutyViews(index)

            text.text = DateFormatter.formatTimeRange(context, duty.start, duty.end)

            container.visibility = View.VISIBLE
        } catch (e: Exception) {
            logger.debug("Tried to render more duties than expected")
        }
    }

    private fun setEmptyVisible(visible: Boolean) {
        itemView.findViewById<TextView>(R.id.dashboard_user_duties_list_empty).let { emptyMessage ->
            emptyMessage.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun onItemBound() {
        // Example: with two duties, slots 0 and 1 are shown and slot 2 goes invisible; with five,
        // only the first three are shown.
        for (nextIndex in 0..2) {
            if (item.duties.size > nextIndex) {
                showDuty(nextIndex, item.duties[nextIndex])
            } else {
                hideDuty(nextIndex)
            }
        }

        // The empty message uses GONE, so it takes up space only when the list is empty.
        setEmptyVisible(item.duties.isEmpty())
    }

    override fun getBinder(): HeaderInfo {
        return HeaderInfo(context.getString(R.string.dashboard_user_upcoming_duties))
    }
}
