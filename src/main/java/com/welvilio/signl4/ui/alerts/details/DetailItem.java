package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.adapters.Item;

/**
 * Base row of the alert details list. The order is set by each subclass's section number.
 */
abstract class DetailItem extends Item {
    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another) ;
    }

    // Position of the item's section in the alert details list
    public abstract int getSortOrder();

    @Override
    public int compareByName(Item other) {
        // Section difference, e.g. content 0 vs timeline 6 gives -6. other must be a DetailItem.
        return this.getSortOrder() - ((DetailItem)other).getSortOrder();
    }
}
