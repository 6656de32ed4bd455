/*
 * List item for the invite button in the peers list, with an enabled flag that starts false and is
 * set by its owner.
 */
package com.welvilio.signl4.ui.peers;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class InviteButtonItem extends Item {

    private boolean enabled = false;

    public InviteButtonItem() {
        this.id = "PEER_INVITE_BUTTON_ID";
    }

    @Override
    public int compareTo(Object other) {
        return compareByName((Item) other);
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        return equals(other);
    }

    @Override
    public int compareByName(Item item) {
        if (equals(item)) {
            return 0;
        }

        if (item instanceof InviteHelpItem) {
            return -1;
        }

        return 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getViewType() {
        return R.layout.item_peer_invite;
    }
}
