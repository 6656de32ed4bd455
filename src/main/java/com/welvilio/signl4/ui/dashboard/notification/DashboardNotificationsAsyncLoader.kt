/*
 * Builds the dashboard's notification cards on the loader's worker thread. Each stored push
 * becomes a NotificationCard, and one extra maintenance card is appended when the remote
 * maintenance status is active and the current time falls inside its warning window. A start only
 * triggers a load when content has been flagged as changed, and stopping cancels any load in
 * progress.
 */
package com.welvilio.signl4.ui.dashboard.notification

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.loader.content.AsyncTaskLoader
import com.welvilio.signl4.R
import com.welvilio.signl4.database.AlertRecord
import com.welvilio.signl4.managers.auth.PushManager
import com.welvilio.signl4.ui.dashboard.DashboardItem as DashboardBaseUIModel
import com.welvilio.signl4.utils.DateFormatter
import com.welvilio.signl4.utils.MaintenanceConfig
import com.welvilio.signl4.utils.MaintenanceResult
import kotlinx.coroutines.runBlocking
import java.util.Date

class DashboardNotificationsAsyncLoader(
  context: Context,
  private val mPushManager: PushManager,
  private val mRemoteConfig: MaintenanceConfig
) : AsyncTaskLoader<List<@JvmSuppressWildcards DashboardBaseUIModel>>(context) {

  @WorkerThread
  override fun loadInBackground(): List<DashboardBaseUIModel> {
    return runBlocking {
		val pushItems = loadPushItems()
    val result = mRemoteConfig.maintenanceStatus

    if (isInMaintenanceWindow(result)) {
			// The maintenance card always goes after every push card.
			pushItems + buildMaintenanceItem(result)
		} else pushItems
    }
	}

  override fun onStartLoading() {
    // takeContentChanged is true only after onContentChanged was called, so a start with no
    // pending change delivers nothing new.
    if (takeContentChanged()) forceLoad()
  }

  override fun onStopLoading() {
    cancelLoad()
  }

	private fun buildMaintenanceItem(result: MaintenanceResult) : NotificationCard = NotificationCard().apply {
    val maintenanceTime = DateFormatter.formatDate(result.startDate, context)
    // End minus start in milliseconds; a two-hour window gives 7,200,000.
    val maintenanceDuration = DateFormatter.formatDuration(result.endDate.time - result.startDate.time, true)

    // A fixed id keeps this card distinct from push cards, whose id is their title.
    id = "MAINTENANCE_WARNING"
    message = context.getString(R.string.maintenance_window_at, maintenanceTime, maintenanceDuration)
    // The card is stamped with the load time, not the window start.
    creationDate = Date()
    // Priority 1 makes NotificationViewHolder paint the severity strip orange.
    priority = 1
  }

	private fun loadPushItems(): List<DashboardBaseUIModel> {
		return mPushManager.getPushes().map { it.toUiModel() }
	}

  /**
   * The record's title becomes the card id, count becomes level and url becomes userId, which
   * NotificationViewHolder uses to look up the avatar.
   */
  private fun AlertRecord.toUiModel() : NotificationCard = NotificationCard().apply {
    id = title
    message = this@toUiModel.message
    creationDate = receivedAt
    priority = this@toUiModel.priority
    level = count
    sender = this@toUiModel.sender
    userId = url
  }

	private fun isInMaintenanceWindow(result: MaintenanceResult) : Boolean {
		if (!result.isMaintenanceStatus()) return false
		// The window opens 28,800,000 ms before start, with both bounds exclusive. For example,
		// maintenance from 12:00 to 14:00 shows the card after 04:00 and before 14:00.
		val now = System.currentTimeMillis()
		val start = result.startDate.time
		val end = result.endDate.time
		// the warning shows up 8 hours before the maintenance starts and stays until it ends
		return (start - 8*3600*1000) < now && now < end
	}

  companion object

}
