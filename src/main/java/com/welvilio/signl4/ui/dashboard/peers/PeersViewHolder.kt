/*
 * Binds a PeersCard into the dashboard's peers block: a header that opens help, a title naming the
 * team on duty, and a grid of peer avatars. The header listener, background and grid empty view
 * are wired once in init. bind only refreshes the title and refills the single PeersAdapter this
 * holder keeps across binds.
 */
package com.welvilio.signl4.ui.dashboard.peers

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseViewHolder
import com.welvilio.signl4.ui.controls.FullHeightGridView
import com.welvilio.signl4.utils.AvatarColors
import com.welvilio.signl4.utils.images.ImageLoader

class PeersViewHolder(
  view: View,
  imageManager: ImageLoader,
  callback: PeersCallback
) : BaseViewHolder<PeersCard>(view) {

  /**
   * One adapter per holder; a tap forwards the peer's user id to callback.onPeerClick.
   */
  private val peerAdapter = PeersAdapter(itemView.context, imageManager,
			clickListener = { userId -> callback.onPeerClick(userId) }
	)

  init {
    view.apply {
      findViewById<RelativeLayout>(R.id.item_dashboard_peers_header).apply {
        background = AvatarColors.createDefaultBackground(view.context)
        setOnClickListener { callback.onHelpClick() }
      }

			findViewById<FullHeightGridView>(R.id.item_dashboard_peers_list).apply {
				// The grid shows this text whenever the adapter holds no peers.
				emptyView = view.findViewById<TextView>(R.id.item_dashboard_peers_empty)
			}
    }
  }

  override fun bind(model: PeersCard) {
		var teamName = model.title
		// A blank title such as "  " also falls back here; the loader only substitutes null or
		// empty names.
		if (teamName.isNullOrBlank()) {
			teamName = itemView.context.getString(R.string.team_name_default)
		}

		itemView.findViewById<TextView>(R.id.item_dashboard_peers_title).apply {
			text = itemView.context.getString(R.string.dashboard_peers_on_duty, teamName)
		}

		itemView.findViewById<FullHeightGridView>(R.id.item_dashboard_peers_list).apply {
			// Clearing before addAll drops the previous card's peers, and reassigning the adapter
			// makes the grid redraw.
			peerAdapter.clear()
			peerAdapter.addAll(model.peers)
			adapter = peerAdapter
		}
  }

	interface PeersCallback {
		/**
		 * Receives the user id taken from the tapped avatar's tag.
		 */
		fun onPeerClick(conversationId: String)
		fun onHelpClick()
	}
}
