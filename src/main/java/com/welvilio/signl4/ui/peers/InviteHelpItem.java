/*
 * Help card in the peers list carrying text and the fixed code 16, the same code PeersActivity
 * passes to HelpCardsPrefs when checking and marking this card as read.
 */
package com.welvilio.signl4.ui.peers;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class InviteHelpItem extends Item {

    private final int helpCode;
    private final String helpText;

    public InviteHelpItem(String helpText) {
        this.id = "PEER_INVITE_HELP_ID";
        helpCode = 16;
        this.helpText = helpText;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    @Override
    public int compareByName(Item item) {
        if (equals(item)) {
            return 0;
        }

        return 1;
    }

    public int getItemCode() {
        return helpCode;
    }

    public String getHelpText() {
        return helpText;
    }

    @Override
    public int getViewType() {
        return R.layout.item_help;
    }
}
