/*
 * Common base for peer list rows, holding the shown name and the edit-mode flag.
 */
package com.welvilio.signl4.ui.peers;

import com.welvilio.signl4.adapters.Item;

public abstract class PeerItem extends Item {

    public String displayName;
    public boolean editable = false;
}
