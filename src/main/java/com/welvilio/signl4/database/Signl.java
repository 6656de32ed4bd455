/*
 * Holds one alert as stored locally, built from an API Alert by fromDto or loaded by SignlAdapter.
 * Its action, comment and attachment lists are filled lazily by querying the child tables on the
 * alert id, while getCategory runs its query on every call. Acknowledging users are kept as one
 * ';'-joined string, and a list parsed from it is cached on first read. getResponsibleUserId
 * combines the status bits, ackedByMe, the current user from UserContext and that list to pick the
 * responsible user.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import android.text.TextUtils;

import com.welvilio.signl4.api.model.Alert;
import com.welvilio.signl4.managers.UserContext;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Signl
        extends BaseModel {

    public String id;

    public String subject;

    public String text;

    public String categoryId;

    public int flags;

    public boolean pending;

    public int pendingStatus;

    public int status;

    public int requiredAcks;

    public Date creationDate;

    public Date ackedDate;

    public Date closedDate;

    public String closedUserId;

    // user ids joined with ';'
    public String ackedUsers;


    public boolean ackedByMe;


    public List<AlertParameter> actions;
    public List<AlertTimelineEntry> comments;
    public List<AlertAttachment> attachments;

    /**
     * Copies the scalar fields, and when history is present also the dates, the closing user and
     * the acks; ackedByMe is true only if uId is among the acks. pending starts false with
     * pendingStatus 0, and without history the dates and ackedUsers stay null.
     */
    public static Signl fromDto(Alert messageText, String uId ) {
        Signl res = new Signl();
        res.id = messageText.id;
        res.subject = messageText.subject;
        res.text = messageText.text;
        res.categoryId = messageText.category;
        res.flags = messageText.flags;
        res.status = messageText.status;
        res.requiredAcks = messageText.reqAcks;
        res.pendingStatus = 0;
        res.pending = false;
        Alert.AlertHistory history = messageText.history;
        if (history != null)
        {
            res.creationDate = history.createdAt;
            res.ackedDate = history.acknowledgedAt;
            res.closedDate = history.closedAt;
            if (history.acks != null)
            {
                res.setAckedUsers(history.acks);
                res.ackedByMe = history.acks.contains(uId);
            }
            res.closedUserId = history.closedBy;
        }
        return res;
    }

    public Signl() {
    }

    // bit 4 of the pending status while pending, otherwise of the status
    private Boolean isPendingAckFlag() {
        // Example: when not pending, status 5 (binary 101) gives 5 & 4 = 4, so the result is true;
        // when pending, status is ignored and pendingStatus decides.
        return !pending && (status & 4) != 0
                || pending && (pendingStatus & 4) != 0;
    }

    public List<AlertTimelineEntry> getComments() {
        // An empty list counts as not loaded, so an alert with no comments queries again on every
        // call.
        if (comments == null || comments.isEmpty()) {
            comments = SQLite
                    .select()
                    .from(AlertTimelineEntry.class)
                    .where(AlertTimelineEntryAdapter.alertIdColumn.eq(id))
                    .queryList();
        }

        return comments;
    }

    /**
     * This list is built once from ackedUsers and is not rebuilt when setAckedUsers later changes
     * the string.
     */
    private ArrayList<String> ackedUserList;

    public void setAckedUsers(List<String> ackedUsersArray) {
        // Example: the list a, b becomes "a;b".
        ackedUsers = TextUtils.join(";", ackedUsersArray);
    }

    public ArrayList<String> getAckedUserList() {
        if (ackedUsers == null)
            ackedUsers = "";

        if (ackedUserList == null) {
            // TextUtils.split returns an empty array for an empty string, so a null or empty
            // ackedUsers yields an empty list.
            String[] elements = TextUtils.split(ackedUsers, ";");
            ackedUserList = new ArrayList<>();
            ackedUserList.addAll(Arrays.asList(elements));
        }
        return ackedUserList;
    }

    public List<AlertParameter> getActions() {
        if (actions == null || actions.isEmpty()) {
            actions = SQLite
                    .select()
                    .from(AlertParameter.class)
                    .where(AlertParameterAdapter.alertIdColumn.eq(id))
                    .queryList();
        }

        return actions;
    }


    public List<AlertAttachment> getAttachments() {
        if (attachments == null || attachments.isEmpty()) {
            attachments = SQLite
                    .select()
                    .from(AlertAttachment.class)
                    .where(AlertAttachmentAdapter.alertId.eq(id))
                    .queryList();
        }

        return attachments;
    }


    public AlertCategory getCategory() {
        return SQLite.select().from(AlertCategory.class).where(AlertCategoryAdapter.cuid.eq(categoryId)).querySingle();
    }

    public String getResponsibleUserId() {
        // Checks run in priority order: the pending-ack flag gives closedUserId, then ackedByMe
        // gives the current user, then for requiredAcks of 1 or less the first acked user is
        // taken. Example: ackedUsers "u1;u2" with requiredAcks 1 returns "u1"; with no acked users
        // the result is null.
        if (isPendingAckFlag())
            return closedUserId;

        if (ackedByMe)
            return UserContext.INSTANCE.getUserId();

        if (requiredAcks <=1) {
            ArrayList<String> ackedUserList = getAckedUserList();
            if (ackedUserList.size() >= 1)
                return ackedUserList.get(0);
        }

        return null;
    }


}
