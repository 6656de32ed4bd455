/*
 * Opt-out info row with a fixed id. compareByName returns -1 against every item other than itself,
 * so it sorts ahead of all rows. Any two OptOutItems count as the same content, even when their
 * text differs.
 */
package com.welvilio.signl4.ui.account.categories;

import androidx.annotation.NonNull;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class OptOutItem extends Item {

    @NonNull
    public String text;

    public OptOutItem(@NonNull String text) {
        this.id = "CATEGORY_OPT_OUT_ID";
        this.text = text;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    @Override
    public boolean hasSameContentAs(Item o) {
        return o instanceof OptOutItem;
    }

    @Override
    public int getViewType() {
        return R.layout.item_category_optout_info;
    }

    @Override
    public int compareByName(Item o) {
        if (this.equals(o))
            return 0;
        return -1;
    }
}
