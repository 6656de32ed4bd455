/*
 * Model for an invited-peer row in the peers list: it sorts after every Peer row and, among
 * invited rows, by display name. Its pendingDelete flag marks a row that PeersAdapter has
 * scheduled for removal and can still restore with undo.
 */
package com.welvilio.signl4.ui.peers;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class InvitedPeer extends PeerItem {

    /**
     * Set by PeersAdapter.scheduleInvite and cleared by undo; while true the row draws its orange
     * undo state and cannot be swiped.
     */
    public boolean pendingDelete = false;

    public InvitedPeer(String id, String displayName) {
        this.id =  id;
        this.displayName = displayName;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    @Override
    public boolean hasSameContentAs(Item item) {
        if (!(item instanceof InvitedPeer))
            return false;
        InvitedPeer peer = (InvitedPeer)item;
        // Only editable is compared, so this returns true even when the two display names differ.
        boolean result = this.editable == peer.editable;
        return result;
    }

    @Override
    public int compareByName(Item other) {
        if (other instanceof Peer)
            return 1;
        if (!(other instanceof InvitedPeer))
            return -1;
        InvitedPeer peer = (InvitedPeer) other;
        // A null name sorts after any non-null name, and two null names are equal.
        if (displayName == null)
            return peer.displayName == null ? 0 : 1;
        if (peer.displayName == null)
            return -1;
        int result = displayName.compareToIgnoreCase(peer.displayName);
        return result;
    }

    @Override
    public int getViewType() {
        return R.layout.item_peer_invited;
    }
}
