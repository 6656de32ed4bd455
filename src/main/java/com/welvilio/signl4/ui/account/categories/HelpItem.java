/*
 * Help card row with a fixed id. Any other HelpItem counts as the same content, so a new text
 * alone is not a content change. It sorts after add and opt-out rows, after locked categories and
 * before unlocked ones, and returns 1 against any other item.
 */
package com.welvilio.signl4.ui.account.categories;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class HelpItem extends Item {

    private final String text;

    public HelpItem(String text) {
        this.id = "CATEGORY_HELP_ID";
        this.text = text;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    @Override
    public boolean hasSameContentAs(Item o) {
        return o instanceof HelpItem;
    }

    @Override
    public int getViewType() {
        return R.layout.item_help;
    }

    public String getText() { return text; }

    @Override
    public int compareByName(Item o) {
        if (this.equals(o))
            return 0;

        if (o instanceof CategoryAddItem || o instanceof OptOutItem)
            return 1;
        if (o instanceof CategoryItem)
            return ((CategoryItem)o).locked ? 1 : -1;
        return 1;
    }
}
