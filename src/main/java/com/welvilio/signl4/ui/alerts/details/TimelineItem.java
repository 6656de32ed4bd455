/*
 * Timeline entry row, the last section of the list (sort order 6). It copies one
 * AlertTimelineEntry, preformats its timestamp for display, and sorts entries newest first.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.content.Context;
import android.text.Spannable;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertTimelineEntry;
import com.welvilio.signl4.utils.DateFormatter;

import java.util.Date;

class TimelineItem extends DetailItem {
    Date reference;
    Spannable time;

    String annotation;

    Date date;
    int annotationType;
    int type;

    boolean isHighlighted;
    boolean isLast;

    /**
     * The constructor does not set these, so they stay 0 unless code elsewhere assigns them.
     */
    public int label = 0;
    public int count = 0;

    TimelineItem(Context context, Date referenceDate ,AlertTimelineEntry entry, boolean highlighted, boolean last) {
        this.id = entry.id;
        this.type = entry.timelineType;
        this.reference = referenceDate;
        this.date = entry.timestamp;
        // The time is formatted once, at construction, so the shown text stays the same until a
        // new item is built.
        this.time = DateFormatter.formatDateSpannable(date, context);
        this.annotation = entry.text;
        this.annotationType = entry.annotationType;
        this.isHighlighted = highlighted;
        this.isLast = last;
    }

    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another);
    }

    @Override
    public int getViewType() {
        return R.layout.item_alert_timeline;
    }

    @Override
    public int getSortOrder() {
        return 6;
    }

    @Override
    public boolean hasSameContentAs(Item other) {
        return false;
    }

    @Override
    public int compareByName(Item other) {
        if (this.equals(other)) {
            return 0;
        }
        // Any TimelineItem, including a TimelineUserItem, takes the date comparison below, so both
        // kinds mix by time.
        if (!(other instanceof TimelineItem)) {
            return super.compareByName(other);
        }

        TimelineItem otherTimeline = (TimelineItem) other;

        // An entry with no date sorts ahead of a dated one.
        if (date == null) {
            return -1;
        } else if (otherTimeline.date == null) {
            return 1;
        }

        // The result is negated, so a 10:05 entry comes before a 10:00 entry.
        return -date.compareTo(otherTimeline.date);
    }

}
