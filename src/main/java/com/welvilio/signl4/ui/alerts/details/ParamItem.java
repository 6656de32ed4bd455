package com.welvilio.signl4.ui.alerts.details;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertParameter;

/**
 * One alert parameter row, with a title and a value, in section 2 of the details list. Parameter
 * rows sort among themselves by their order field. They count as unchanged whenever their
 * parameter ids match.
 */
class ParamItem extends DetailItem {
    /**
     * Grid span; every row built here starts at 1.
     */
    public int spanSize;
    String title;
    String value;
    public boolean expanded = false;
    public int order;

    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another);
    }

    ParamItem(AlertParameter parameter) {
        this.id = parameter.parameterId;
        this.spanSize = 1;
        this.title = parameter.title;
        this.value = parameter.value;
        this.order = parameter.order;
    }

    @Override
    public int getViewType() {
        return R.layout.item_alert_param;
    }

    @Override
    public int getSortOrder() {
        return 2;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        if (!(other instanceof ParamItem)) {
            return false;
        }
        final ParamItem otherItem = (ParamItem) other;
        // A changed title or value under the same id does not count as new content.
        return id.equals(otherItem.id);
    }

    @Override
    public int compareByName(Item other) {
        if (this.equals(other)) {
            return 0;
        }
        if (!(other instanceof ParamItem)) {
            return super.compareByName(other);
        }
        ParamItem otherParam = (ParamItem) other;

        // Both items are ParamItems here, so this difference is 0 and the order fields decide:
        // order 3 against order 7 returns -4, which places the first one earlier.
        int viewTypeDiff = getSortOrder() - otherParam.getSortOrder();

        if (viewTypeDiff == 0) {
            return order - otherParam.order;
        }

        return viewTypeDiff;
    }
}
