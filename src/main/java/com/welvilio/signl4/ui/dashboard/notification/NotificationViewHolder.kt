/*
 * Binds one NotificationCard into a dashboard row: message, formatted creation date, a severity
 * strip colored by priority, and an avatar for the card's userId. Avatar data comes first from
 * userManager.getConversation, and when that returns null, from GetUserUseCase.executeSync. The
 * result is gathered into an AvatarState and then drives the image and the glow. The click
 * listener is set once in init and reads currentItem at click time, so a recycled holder reports
 * whichever card it bound last.
 */
package com.welvilio.signl4.ui.dashboard.notification

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseViewHolder
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.usecases.users.GetUserUseCase
import com.welvilio.signl4.utils.DateFormatter
import com.welvilio.signl4.utils.getAvatarColor
import com.welvilio.signl4.utils.hasImage
import com.welvilio.signl4.utils.hasUserPhoto
import com.welvilio.signl4.utils.isNilId
import com.welvilio.signl4.utils.images.ImageLoader

class NotificationViewHolder(
  v: View,
  private val userManager: UserManager,
  private val imageManager: ImageLoader,
  private val getUser: GetUserUseCase,
  private val notificationCallback: OnNotificationClickListener
) : BaseViewHolder<NotificationCard>(v) {

  /**
   * Set at the start of bind, before the avatar helpers that read it run.
   */
  private lateinit var currentItem: NotificationCard

  private val titleView: TextView = v.findViewById(R.id.item_dashboard_notification_text)
  private val dateView: TextView = v.findViewById(R.id.item_dashboard_notification_creation_date)
  private val severityView: View = v.findViewById(R.id.item_dashboard_notification_severity)
  private val userView: CircleView = v.findViewById(R.id.item_dashboard_notification_user)

  init {
    v.apply {
      setOnClickListener {
        notificationCallback.onNotificationClick(item)
      }
    }
  }

  val item : NotificationCard; get() {
    return currentItem
  }

  override fun bind(model: NotificationCard) {
    currentItem = model

    titleView.text = model.message

    dateView.text = DateFormatter.formatDate(currentItem.creationDate, itemView.context)

		bindAvatar()

    // Values 1, 2 and 0 map to orange, bright grey and blue. Any other value also falls back to
    // blue.
    when (currentItem.priority) {
      1 -> severityView.setBackgroundResource(R.color.orange)
      2 -> severityView.setBackgroundResource(R.color.brightGrey)
      0 -> severityView.setBackgroundResource(R.color.blue)
      else -> severityView.setBackgroundResource(R.color.blue)
    }
  }

	private fun bindAvatar() {
		// A null or empty userId hides the avatar. INVISIBLE keeps its space in the layout.
		if (TextUtils.isEmpty(currentItem.userId)) {
			userView.visibility = View.INVISIBLE
		} else {
			// isEmpty was false, so userId is non-null here.
			val userState = buildAvatarState(currentItem.userId!!)
			if (userState == null) {
				userView.visibility = View.INVISIBLE
			} else {
				userView.setCircleColor(userState.color)

				loadAvatarImage(userState)
				applyAvatarColor(userState)

				userView.visibility = View.VISIBLE
			}
		}
	}

	private fun buildAvatarState(userId: String) : AvatarState? {
		// Only the conversation path sets status, highlighted and warning, from ackedAlerts,
		// isOverdue and isPending. The fallback path leaves them at their defaults.
		return userManager.getConversation(userId)?.let { user ->
			return AvatarState(userId).apply {
				color = user.getStatusColor(itemView.context)
				hasImage = user.hasUserPhoto()

				// The photo's modification time in milliseconds, or 0 when there is no photo or no
				// date.
				lastImageUpdate =
					if (hasImage) user.imageLastModified?.time ?: 0
					else 0

				status = user.ackedAlerts
				highlighted = user.isOverdue
				warning = user.isPending
			}
		} ?: let {
			var userState: AvatarState? = null

			if (userId.isNotEmpty()) {
				val response = getUser.executeSync(GetUserUseCase.Params(userId))
				response.user?.let { user ->
					userState = AvatarState(userId).apply {
						color = user.getAvatarColor(itemView.context)
						hasImage = user.hasImage()

						lastImageUpdate =
							if (hasImage) user.imageLastModified?.time ?: 0
							else 0
					}
				}
			}

			return userState
		}
	}

	private fun applyAvatarColor(state: AvatarState) {
		// highlighted is passed as the glow flag. Status 100 uses bright grey; otherwise warning
		// picks orange and anything else picks blue.
		if (state.status == 100) {
			userView.setGlow(state.highlighted, R.color.brightGrey)
		} else {
			userView.setGlow(state.highlighted, if (state.warning) R.color.orange else R.color.blue)
		}
	}

	private fun loadAvatarImage(state: AvatarState) {
		if (state.hasImage) {
			imageManager.loadCircleById(state.userId, state.lastImageUpdate, userView)
		} else {
			// Without a photo, a nil id gets the system-user icon and any other id the anonymous
			// icon. Either is drawn at half scale and tinted with the state color.
			val resource = if (state.userId.isNilId()) {
				R.drawable.svg_system_user
			} else {
				R.drawable.svg_anonymous
			}
			userView.setImageResourceWithScale(resource, 0.5f)
			userView.setImageColor(state.color)
		}
	}

  interface OnNotificationClickListener {
    fun onNotificationClick(notification: NotificationCard)
  }

	/**
	 * Fields a source does not set keep their defaults: white, no image, 0 and false.
	 */
	private inner class AvatarState constructor(
		val userId: String) {

		var color: Int = Color.WHITE
		var hasImage: Boolean = false
		var lastImageUpdate: Long = 0
		var status: Int = 0
		var highlighted: Boolean = false
		var warning: Boolean = false
	}
}
