/*
 * Timeline row for an entry tied to a person, built either from a team member query result or from
 * a User. Both constructors copy the anonymous flag from the entry and force it to true when no
 * person is given, which leaves the id and name null. The sort order and the date ordering come
 * from TimelineItem.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.content.Context;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertTimelineEntry;
import com.welvilio.signl4.database.TeamMemberQuery;
import com.welvilio.signl4.model.User;
import com.welvilio.signl4.utils.ContactUtilsKt;

import java.util.Date;

public class TimelineUserItem extends TimelineItem {
    boolean anonymous;
    String userId;
    String userName;
    boolean isOverdue = false;
    boolean isPending = false;
    /**
     * True only when the contact's ackedAlerts is exactly 100.
     */
    boolean allAcknowledged = false;
    /**
     * Stays 0 when there is no photo.
     */
    long imageLastModifiedTime = 0;
    int statusColor = 0;

    @Override
    public int compareTo(Object another) {
        return compareByName((Item) another);
    }

    TimelineUserItem(Context context, Date referenceDate, AlertTimelineEntry entry, TeamMemberQuery contact, boolean highlighted, boolean last) {
        super(context, referenceDate, entry, highlighted, last);
        anonymous = entry.anonymous;
        if (contact != null) {
            userId = entry.userId;
            userName = ContactUtilsKt.getUserFirstName(contact);
            statusColor = contact.getStatusColor(context);
            isOverdue = contact.isOverdue;
            isPending = contact.isPending;
            allAcknowledged = contact.ackedAlerts == 100;
            if (ContactUtilsKt.hasUserPhoto(contact)) {
                this.imageLastModifiedTime = contact.imageLastModified.getTime();
            }
        } else {
            // A missing contact marks the row anonymous even when the entry itself was not.
            anonymous = true;
        }
    }

    /**
     * This path sets only the id, name, color and image time; the overdue, pending and
     * acknowledged flags keep their false defaults.
     */
    TimelineUserItem(Context context, Date referenceDate, AlertTimelineEntry entry, User user, boolean highlighted, boolean last) {
        super(context, referenceDate, entry, highlighted, last);
        anonymous = entry.anonymous;

        if (user != null) {
            userId = entry.userId;
            userName = ContactUtilsKt.getParticipantName(user);
            statusColor = ContactUtilsKt.getAvatarColor(user, context);
            if (ContactUtilsKt.hasImage(user)) {
                // The same field the contact variant fills.
                this.imageLastModifiedTime = user.getImageLastModified().getTime();
            }
        } else {
            anonymous = true;
        }
    }

    /**
     * Uses its own layout, but inherits sort order 6, so it still sits in the timeline section.
     */
    @Override
    public int getViewType() {
        return R.layout.item_alert_timeline_user;
    }

    @Override
    public int compareByName(Item other) {
        return super.compareByName(other);
    }
}
