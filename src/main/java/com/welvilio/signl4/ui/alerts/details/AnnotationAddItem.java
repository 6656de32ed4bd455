/*
 * Row for entering a new annotation. Every instance shares one fixed id and sort order 5, which
 * puts it after attachments (4) and before the timeline (6).
 */
package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class AnnotationAddItem extends DetailItem {

    public String text;
    /**
     * While this is true on either item, hasSameContentAs reports a change, which forces a rebind.
     */
    public boolean resetSend = false;

    AnnotationAddItem(String text) {
        this.id = "ALERT_DETAILS_ANNOTATION_ADD_ID";
        this.text = text;
    }

    @Override
    public int getViewType() {
        return R.layout.item_alert_annotation;
    }

    @Override
    public int getSortOrder() {
        return 5;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        if (!(other instanceof AnnotationAddItem)) {
            return false;
        }
        final AnnotationAddItem otherItem = (AnnotationAddItem) other;
        // The text field plays no part in this comparison.
        return !resetSend && !otherItem.resetSend;
    }
}
