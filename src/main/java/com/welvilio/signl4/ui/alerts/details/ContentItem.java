/*
 * Top row of the alert details (sort order 0). It holds the formatted alert body, plus the owner
 * id and name copied from the alert's state.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.text.Spannable;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.ui.alerts.AlertItem;

class ContentItem extends DetailItem {
    String ownerId;
    Spannable content;
    String ownerName;

    ContentItem(AlertItem alert, Spannable content) {
        this.id = "ALERT_DETAILS_CONTENT_ID";
        // Reads alert.state, so the alert passed in needs a non-null state.
        this.ownerId = alert.state.ownerId;
        this.content = content;
        this.ownerName = alert.state.ownerName;
    }

    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another);
    }

    @Override
    public int getViewType() {
        return R.layout.item_alert_content;
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        // Always false, so the diff treats this row as changed and rebinds it on every comparison.
        return false;
    }

    @Override
    public int compareByName(Item other) {
        return super.compareByName(other);
    }

}
