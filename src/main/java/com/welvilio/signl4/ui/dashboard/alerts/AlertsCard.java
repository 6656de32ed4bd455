/*
 * Holds the data of the dashboard alert card: a list of AlertGroup pages and a card-level on-duty
 * flag. It reports a fixed id, the card layout as its view type, and priority 20. hasSameContentAs
 * matches this card's groups against the other card's groups by id and compares their counts,
 * dates and flags. Each AlertGroup carries its counts, date range, sort order and per-category
 * counts.
 */
package com.welvilio.signl4.ui.dashboard.alerts;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.ui.dashboard.DashboardItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class AlertsCard extends DashboardItem {

    public final List<AlertGroup> groups;
    public final boolean onDuty;

    public AlertsCard(List<AlertGroup> groups, boolean onDuty) {
        super();
        // Every AlertsCard gets this same id.
        this.id = "DASHBOARD_ALERT_CARD_ID";
        this.groups = groups;
        this.onDuty = onDuty;
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as the view type.
        return R.layout.item_dashboard_alerts;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        if (this.equals(other)) {
            return false;
        }

        if (!(other instanceof AlertsCard)) {
            return false;
        }

        AlertsCard otherCard = (AlertsCard) other;
        // A change in the card-level flag alone already means different content.
        if (this.onDuty != otherCard.onDuty) {
            return false;
        }

        // Only this card's groups are checked, each found in the other card by a linear id scan.
        // Groups found only in the other card, or groups here with no match there, do not affect
        // the result. So a card with groups 0 and 1 matches one with groups 0, 1 and 2 when groups
        // 0 and 1 agree. Categories and sortOrder are not compared.
        for (int i = 0, thisCount = this.groups.size(); i < thisCount; i++) {
            AlertGroup thisGroup = this.groups.get(i);

            AlertGroup otherGroup = null;
            for (int j = 0, otherCount = otherCard.groups.size(); j < otherCount; j++) {
                AlertGroup g = otherCard.groups.get(j);
                if (g.id == thisGroup.id) {
                    otherGroup = otherCard.groups.get(j);
                    break;
                }
            }

            if (thisGroup != null && otherGroup != null) {
                if (thisGroup.confirmedCount != otherGroup.confirmedCount) {
                    return false;
                }

                if (thisGroup.unhandledCount != otherGroup.unhandledCount) {
                    return false;
                }

                if (thisGroup.closedCount != otherGroup.closedCount) {
                    return false;
                }

                // Objects.equals counts two null dates as equal.
                if (!Objects.equals(thisGroup.fromDate, otherGroup.fromDate)) {
                    return false;
                }

                if (!Objects.equals(thisGroup.toDate, otherGroup.toDate)) {
                    return false;
                }

                if (thisGroup.onDuty != otherGroup.onDuty) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * One pager page. Its id is the action id used for page titles and passed in every listener
     * call.
     */
    public static class AlertGroup {
        public int id;
        public int confirmedCount;
        public int unhandledCount;
        public int closedCount;
        public Date fromDate;
        public Date toDate;
        public int sortOrder;
        /**
         * Filled by the loader after construction, and later sorted in place by the category
         * adapter.
         */
        public List<AlertCategory> categories = new ArrayList<>();
        /**
         * When true, the page hides its category divider and grid.
         */
        public boolean onDuty = false;

        public AlertGroup(int id, int confirmedCount, int unhandledCount, int closedCount, Date fromDate, Date toDate, int order, boolean onDuty) {
            this.id = id;
            this.confirmedCount = confirmedCount;
            this.unhandledCount = unhandledCount;
            this.closedCount = closedCount;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.sortOrder = order;
            this.onDuty = onDuty;
        }

        /**
         * Plain sum; for example 2 unhandled, 5 confirmed and 1 closed give 8. This is the chart
         * text, the chart-click count and the header filter count.
         */
        public int getTotalCount() {
            return this.unhandledCount + this.confirmedCount + this.closedCount;
        }

        /**
         * One category's count within a group. All fields are final, so a new instance is needed
         * for any change.
         */
        public static class AlertCategory {
            public final String categoryId;
            public final String name;
            public final int color;
            public final String iconUrl;
            public final int count;
            public final int sortOrder;
            /**
             * Sorted like a null name: ahead of named categories with the same sortOrder.
             */
            public final boolean unnamed;

            /**
             * The argument order differs from the field order: sortOrder and unnamed come before
             * count.
             */
            public AlertCategory(String categoryId, String name, int color, String iconUrl, int sortOrder,
                                 boolean unnamed, int count) {
                this.categoryId = categoryId;
                this.name = name;
                this.color = color;
                this.iconUrl = iconUrl;
                this.count = count;
                this.sortOrder = sortOrder;
                this.unnamed = unnamed;
            }
        }
    }
}
