/*
 * Dashboard card carrying one notification's fields, shown with the item_dashboard_notification
 * layout and sorted newest first against other notification cards.
 */
package com.welvilio.signl4.ui.dashboard.notification;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.ui.dashboard.DashboardItem;

import java.util.Date;

public class NotificationCard extends DashboardItem {

    public int level;
    public int priority;
    public String subject;
    public String message;
    public String sender;
    public Date timestamp;
    public String userId;

    public Date getCreationDate() {
        return timestamp;
    }

    public void setCreationDate(Date creationDate) {
        timestamp = creationDate;
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((Item) o);
    }

    @Override
    public int compareByName(Item other) {
        if (other != null && other instanceof NotificationCard) {
            final NotificationCard otherNotf = (NotificationCard) other;
            return otherNotf.timestamp.compareTo(timestamp);
        }

        return super.compareByName(other);
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        return false;
    }

    @Override
    public int getViewType() {
        return R.layout.item_dashboard_notification;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
