/*
 * Fills the peers grid with circular avatars. Each PeerEntry is bound into a CircleView whose tag
 * holds the user id, and a tap passes that id to clickListener. A peer with an image timestamp
 * gets its photo loaded; one without gets a tinted anonymous icon.
 */
package com.welvilio.signl4.ui.dashboard.peers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import com.welvilio.signl4.R
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.ui.dashboard.peers.PeersCard.PeerEntry
import com.welvilio.signl4.utils.images.ImageLoader

class PeersAdapter constructor(
  context: Context,
  private val imageManager: ImageLoader,
  @LayoutRes private val itemLayout: Int = R.layout.item_dashboard_peers_peer,
  private val data: List<PeerEntry> = mutableListOf(),
  private val clickListener: (String) -> Unit
) : ArrayAdapter<PeerEntry>(context, itemLayout, data) {

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    return let {
			// A recycled view is reused; the item layout's root must be a CircleView for the cast
			// below.
			val view = convertView ?: LayoutInflater.from(context).inflate(itemLayout, parent, false)
			// ArrayAdapter keeps this same list, so clear and addAll from PeersViewHolder change
			// what data[position] returns.
			val viewHolder = bindPeer(view as CircleView, data[position])
			viewHolder.setOnClickListener {
				// The tag was set to the user id in bindPeer; a non-String tag is ignored.
				val peerId = it.tag
				if (peerId is String) {
					clickListener.invoke(peerId)
				}
			}
			return view
		}
	}

  private fun bindPeer(view: CircleView, peer: PeerEntry) : CircleView {
		view.tag = peer.userId
		// Invited peers glow orange and the rest blue. trustLevel serves as both circle color and
		// icon tint.
		view.setGlow(true, if (peer.invited) R.color.orange else R.color.blue)
		view.setCircleColor(peer.trustLevel)
		// A null timestamp shows the anonymous icon; otherwise its milliseconds are passed with
		// the user id to the image load.
		when (peer.userLastImageUpdate) {
			null -> {
				view.setImageResourceWithScale(R.drawable.svg_anonymous, 0.5f)
				view.setImageColor(peer.trustLevel)
			}
			else -> imageManager.loadCircleById(peer.userId, peer.userLastImageUpdate!!.time, view)
		}
		return view
	}

}
