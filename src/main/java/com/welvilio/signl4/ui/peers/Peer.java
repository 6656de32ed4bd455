/*
 * Model for a team member row, ordered by duty time with the longest first, missing duty times
 * last and names as the tie-breaker; its fields feed PeersAdapter.PeerViewHolder.
 */
package com.welvilio.signl4.ui.peers;

import android.text.TextUtils;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

import java.util.Date;

public class Peer extends PeerItem {

    public int color;
    public boolean onDuty;
    public boolean highlighted;
    public boolean showInitials;
    public String name;
    public Date updatedAt;
    public Long dutyMinutes;
    public String phone;

    public Peer(String id) {
        super();
        this.id =  id;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }
    @Override
    public boolean hasSameContentAs(Item item) {
        if (!(item instanceof Peer))
            return false;
        Peer peer = (Peer)item;
        // Differing duty minutes count as a change only when both sides have a value; a null on
        // either side falls through to the checks below.
        if (dutyMinutes != null && peer.dutyMinutes != null && !dutyMinutes.equals(peer.dutyMinutes))
            return false;

        // An empty name never matches, and updatedAt is compared by reference, so only the same
        // Date instance counts as equal.
        boolean result = !TextUtils.isEmpty(name) && name.equals(peer.name)
                && updatedAt == peer.updatedAt
                && editable == peer.editable;
        return result;
    }

    @Override
    public int compareByName(Item other) {
        if (!(other instanceof Peer))
            return -1;
        Peer peer = (Peer) other;
        // Duty minutes: null-last
        if (peer.dutyMinutes == null && this.dutyMinutes == null)
            return name.compareToIgnoreCase(peer.name);
        if (peer.dutyMinutes == null)
            return -1;
        if (this.dutyMinutes == null)
            return 1;
        // The arguments are reversed to get descending order: this=120 and peer=30 gives
        // 30.compareTo(120) < 0, so the 120-minute peer sorts first.
        int result = peer.dutyMinutes.compareTo(this.dutyMinutes);
        if (result == 0)
            result = name.compareToIgnoreCase(peer.name);
        return result;
    }

    @Override
    public String toString() {

        return String.format("Peer: %s %s", id, name);
    }

    @Override
    public int getViewType() {
        return R.layout.item_peer;
    }
}
