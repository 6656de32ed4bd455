/*
 * Fills one dashboard row with a user's duty state: the avatar circle, a status label and a
 * duty-time field. Each bind stops the duty timer and then redraws the circle, the status and the
 * duty time in that order. Only the on-duty branch of updateDutyTime starts the timer again. While
 * the user is on duty, isActive writes the time since the last duty change into the duty field.
 * Taps on the circle or the duty field go to the listener's refresh, and the header action passes
 * the current duty mode to the listener.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.view.View
import com.welvilio.signl4.R
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.ui.controls.KeyValueView
import com.welvilio.signl4.utils.DateFormatter
import com.welvilio.signl4.utils.Haptics
import com.welvilio.signl4.utils.images.ImageLoader
import java.util.Date

class UserStatusViewHolder(
    view: View,
    private val dutyTimer: DutyTimer,
    private val imageManager: ImageLoader,
    private val callback: DutyItemListener
) : DashboardUserViewHolder<UserStatusViewModel>(view), View.OnClickListener, DutyTimer.TimerCallback {

    init {
        // Registers this holder as the receiver of the timer's callbacks.
        dutyTimer.listener = this
        itemView.findViewById<CircleView>(R.id.itemDashboardUserCircle).setOnClickListener(this)
        itemView.findViewById<KeyValueView>(R.id.itemDashboardUserDuty).setOnClickListener(this)
    }

    // A duty end that is set and comes no later than the next duty start
    private fun isScheduled(): Boolean {
        // Example: an end at 10:00 with a start at 12:00 counts as scheduled. An end with no start
        // also counts. No end never counts.
        val dutyEnd = item.dutyInfo.nextDutyEnd ?: return false
        val dutyStart = item.dutyInfo.nextDutyStart ?: return true
        return dutyEnd <= dutyStart
    }

    // Duty mode 100 marks a manager, 0 marks off duty
    private fun isManager() = item.dutyInfo.dutyMode == 100

    private fun isOnDuty() = item.dutyInfo.dutyMode != 0

    private fun updateStatusText() {
        itemView.findViewById<KeyValueView>(R.id.itemDashboardUserStatus).also { view ->
            view.value = when {
                // Off duty is checked first, so mode 0 never reaches the manager label.
                !isOnDuty() -> context.getString(R.string.dashboard_user_status_offduty)
                isManager() -> context.getString(R.string.dashboard_user_status_manager)
                else -> context.getString(R.string.dashboard_user_status_onduty)
            }
        }
    }

    private fun updateDutyTime() {
        itemView.findViewById<KeyValueView>(R.id.itemDashboardUserDuty).also { view ->
            when {
                // Order matters: a scheduled end beats a start. The on-duty branch is only reached
                // when neither an end nor a start is set.
                isScheduled() -> {
                    view.title = context.getString(R.string.dashboard_user_duty_ends_at)
                    view.value = item.dutyInfo.nextDutyEnd?.let { DateFormatter.formatDateTime(it, context) }
                }
                item.dutyInfo.nextDutyStart != null -> {
                    view.title = context.getString(R.string.dashboard_user_duty_starts_at)
                    view.value = item.dutyInfo.nextDutyStart?.let { DateFormatter.formatDateTime(it, context) }
                }
                // No value is set here. Once the timer runs, isActive fills it in with the elapsed
                // time. Pending users get no timer.
                isOnDuty() -> {
                    view.title = context.getString(R.string.dashboard_user_on_duty)
                    if (!item.dutyInfo.isPending) {
                        dutyTimer.start()
                    }
                }
                else -> {
                    view.title = context.getString(R.string.dashboard_user_off_duty)
                    view.value = item.dutyInfo.lastDutyChange?.let { DateFormatter.formatDateTime(it, context) }
                }
            }
        }
    }

    private fun updateCircle() {
        // Pending or off-duty users are dimmed to a quarter opacity.
        val alpha = if (item.dutyInfo.isPending || !isOnDuty()) 0.25f else 1f

        itemView.findViewById<CircleView>(R.id.itemDashboardUserCircle).run {
            setCircleColor(item.userInfo.color)
            setInfoAlpha(alpha)

            when {
                // Managers glow blue through the theme. Everyone else glows orange when overdue
                // and blue otherwise.
                isManager() -> applyGlowTheme(isOnDuty(), R.color.blue, true)
                else -> setGlow(isOnDuty(), if (item.dutyInfo.isOverdue) R.color.orange else R.color.blue)
            }

            val imageTime = item.userInfo.lastImageUpdate
            if (imageTime != null)
                // The image is loaded by user id together with the last update time in
                // milliseconds. Without an update time, a half-scale anonymous icon tinted in the
                // user's colour is shown.
                imageManager.loadCircleById(item.userInfo.id, imageTime.time, this) else {
                setImageResourceWithScale(R.drawable.svg_anonymous, 0.5f)
                setImageColor(item.userInfo.color)
            }
        }
    }

    override fun onItemBound() {
        // Stops any timer left running from the previous item, so a recycled row only ticks if the
        // new item restarts it.
        dutyTimer.stop()
        updateCircle()
        updateStatusText()
        updateDutyTime()
    }

    override fun getBinder(): HeaderInfo
        = HeaderInfo(
            item.userInfo.displayName,
            context.getString(R.string.dashboard_user_change_status),
            {
                // Forwards the header's argument together with the current duty mode.
                callback.onItemClick(it, item.dutyInfo.dutyMode)
            }
        )

    override fun isActive(): Boolean {
        // Off duty returns false and leaves the view untouched.
        if (!isOnDuty())
                return false

        // With no last duty change the result is still true, but the value is left as it was.
        item.dutyInfo.lastDutyChange?.also { lastDuty ->
            itemView.findViewById<KeyValueView>(R.id.itemDashboardUserDuty).also { view ->
                view.value = DateFormatter.formatRemaining(lastDuty, Date())
            }
        }

        return true
    }

    /**
     * Shared by the circle and the duty field.
     */
    override fun onClick(view: View?) {
        Haptics.instance.vibrateLight()
        callback.onRefresh()
    }

    companion object {
    }
}
