/*
 * A list placeholder row with a fixed id and the loading layout.
 */
package com.welvilio.signl4.ui.alerts;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class LoadingAlertModel extends Item {

    public LoadingAlertModel() {
        this.id = "LOADING_UI_MODEL_ID";
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        return equals(other);
    }

    @Override
    public int compareByName(Item other) {
        // Returns 0 only for an item equal to this one, and 1 for anything else.
        return equals(other) ? 0 : 1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_loading;
    }
}
