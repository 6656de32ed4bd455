/*
 * A fixed list entry that stands for the add-category row. Its constant id and its ordering rule
 * place it behind an opt-out entry and ahead of every other item.
 */
package com.welvilio.signl4.ui.account.categories;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class CategoryAddItem extends Item {
    public String categoryName;

    public CategoryAddItem(String categoryName) {
        // Every instance gets the same constant id whatever argument is passed, so the row's
        // identity does not depend on categoryName.
        this.id = "CATEGORY_ADD_BUTTON_ID";
        this.categoryName = categoryName;
    }

    @Override
    public int getViewType() {
        return R.layout.item_category_add;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        return this.equals(other);
    }

    @Override
    public int compareByName(Item other) {
        // Items that are equal compare as 0. Any other OptOutItem gives 1, which places this row
        // after it; every remaining item gives -1, which places this row before it.
        if (this.equals(other)) {
            return 0;
        }
        /*
         * Sort the add button after the opt out item and before any other item
         */
        if (other instanceof OptOutItem) {
            return 1;
        }
        return -1;
    }

    @Override
    public int compareTo(Object o) {
        // Casts without checking, so passing an object that is not an Item throws
        // ClassCastException.
        return compareByName((Item) o);
    }
}
