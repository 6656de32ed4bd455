/*
 * Dashboard cards sort by integer priority, lower values first; equal items compare as 0 and a
 * non-dashboard item as -1.
 */
package com.welvilio.signl4.ui.dashboard;

import com.welvilio.signl4.adapters.Item;

public abstract class DashboardItem extends Item {


    @Override
    public int compareTo(Object other) {
        // The cast throws for any other type before compareByName's -1 branch is reached.
        return compareByName((DashboardItem) other);
    }

    public abstract int getPriority();

    @Override
    public int compareByName(Item another) {

        if (equals(another)) {
            return 0;
        }

        if (!(another instanceof DashboardItem)) {
            return -1;
        }

        DashboardItem other = ((DashboardItem) another);
        return getPriority() - other.getPriority();
    }
}
