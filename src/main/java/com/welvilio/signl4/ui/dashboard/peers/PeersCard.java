/*
 * Dashboard card listing team peers under a title. The constructor always sets the fixed id
 * DASHBOARD_PEER_CARD_ID, so every instance shares one id. Its content check looks only at how
 * many peers it lists.
 */
package com.welvilio.signl4.ui.dashboard.peers;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.ui.dashboard.DashboardItem;
import com.welvilio.signl4.utils.AvatarColors;

import java.util.Date;
import java.util.List;

public class PeersCard extends DashboardItem {

    List<PeerEntry> peers;
    public String title;

    public PeersCard(List<PeerEntry> peers, String title) {
        this.peers = peers;
        this.title = title;
        this.id = "DASHBOARD_PEER_CARD_ID";
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    @Override
    public boolean hasSameContentAs(Item item) {
        if (equals(item)) {
            return false;
        }

        if (!(item instanceof PeersCard)) {
            return false;
        }

        PeersCard other = (PeersCard) item;
        return peers.size() == other.peers.size();
    }

    @Override
    public int compareByName(Item other) {
        return super.compareByName(other);
    }

    @Override
    public int getViewType() {
        return R.layout.item_dashboard_peers;
    }

    @Override
    public int getPriority() {
        return 30;
    }

    /**
     * One row of the peers card: a user id kept in name, a color value, the last-seen date and an
     * invited flag.
     */
    public static class PeerEntry {
        public String name;
        public int trustLevel;
        public Date lastSeen;
        public boolean invited;

        public PeerEntry(String name, int trustLevel, Date lastSeen, boolean invited) {
            this.name = name;
            // Stores the value AvatarColors.colorAt returns for the given level, not the level
            // itself.
            this.trustLevel = AvatarColors.colorAt(trustLevel);
            this.lastSeen = lastSeen;
            this.invited = invited;
        }

        /** The adapter's name for {@link #name}, which holds the user id. */
        public String getUserId() {
            return name;
        }

        /** The adapter's name for {@link #lastSeen}, the last duty change that dates the image. */
        public Date getUserLastImageUpdate() {
            return lastSeen;
        }
    }
}
