/*
 * Builds the peers section of the dashboard on the loader's worker thread. It produces one
 * PeersCard with the team name and an entry per unread conversation, followed by a help card while
 * help card 4 is still unread. Loads on start only after a content change and cancels on stop.
 */
package com.welvilio.signl4.ui.dashboard.peers

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.loader.content.AsyncTaskLoader
import com.welvilio.signl4.R
import com.welvilio.signl4.managers.auth.MessageManager
import com.welvilio.signl4.ui.dashboard.DashboardItem as DashboardBaseUIModel
import com.welvilio.signl4.ui.dashboard.HelpItem
import com.welvilio.signl4.ui.dashboard.peers.PeersCard.PeerEntry
import com.welvilio.signl4.utils.HelpCardsPrefs.isHelpCardUnread
import kotlinx.coroutines.runBlocking

class DashboardPeersAsyncLoader(
  context: Context,
  private val mTeamManager: MessageManager
) : AsyncTaskLoader<List<@JvmSuppressWildcards DashboardBaseUIModel>>(context) {

  @WorkerThread
  override fun loadInBackground(): List<DashboardBaseUIModel> {
    return runBlocking {
		val teamItem = buildTeamItem()

		// Despite the name, this only checks whether help card 4 is still unread.
		if (hasPeerPermission()) {
      val helpItem = buildHelpItem()
			listOf(teamItem, helpItem)
		} else listOf(teamItem)
    }
	}

	private fun buildTeamItem() : DashboardBaseUIModel {
		val peers = buildPeerItems()
		val teamName = getTeamName()
		return PeersCard(peers, teamName)
	}

  private fun buildHelpItem() : HelpItem {
    // The first argument matches the id checked in hasPeerPermission.
    return HelpItem(4, 31, context.getString(R.string.dashboard_help_peers))
  }

	private fun getTeamName() : String {
		val currentTeam = mTeamManager.getChannel()
		val name = currentTeam?.name
		// A null or empty name falls back to the default string resource, so the second branch
		// only sees a non-empty name.
		return if (name.isNullOrEmpty()) context.resources.getString(R.string.team_name_default)
		else currentTeam?.name ?: ""
	}

	private fun buildPeerItems(): List<PeerEntry> {
		// One entry per unread conversation, kept in the manager's order.
		return mTeamManager.unreadConversations.map { PeerEntry(it.userId, it.dutyMode, it.imageLastModified, it.isPending) }
  }

  private fun hasPeerPermission() : Boolean {
		return isHelpCardUnread(context, 4)
	}

  override fun onStartLoading() {
    if (takeContentChanged()) forceLoad()
  }

  override fun onStopLoading() {
    cancelLoad()
  }

}
