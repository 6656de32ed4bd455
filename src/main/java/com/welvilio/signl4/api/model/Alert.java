/*
 * Gson model of an alert as the API returns it, with short JSON keys mapped to readable field
 * names. The nested AlertHistory holds the lifecycle timestamps and the users involved, while
 * attachments, parameters and timeline entries reuse the database types. The flags, severity and
 * status values are kept as raw integer codes.
 */
package com.welvilio.signl4.api.model;

import com.welvilio.signl4.database.AlertAttachment;
import com.welvilio.signl4.database.AlertParameter;
import com.welvilio.signl4.database.AlertTimelineEntry;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Alert {
    /**
     * Acknowledgement, closing and creation times, together with the user recorded for each step.
     */
    public static class AlertHistory {
        @SerializedName("ackd")
        public Date acknowledgedAt;
        @SerializedName("ackdby")
        public String acknowledgedBy;
        /**
         * A list of string entries, kept separately from the single acknowledgedBy value.
         */
        @SerializedName("acks")
        public List<String> acks;
        @SerializedName("clsd")
        public Date closedAt;
        @SerializedName("clsdby")
        public String closedBy;
        @SerializedName("crtd")
        public Date createdAt;
    }

    @SerializedName("attachments")
    public List<AlertAttachment> attachments;
    @SerializedName("cat")
    public String category;
    @SerializedName("flags")
    public int flags;
    @SerializedName("hist")
    public AlertHistory history;
    @SerializedName("id")
    public String id;
    @SerializedName("params")
    public List<AlertParameter> params;
    /**
     * A plain int, so it reads as 0 when the JSON key is missing.
     */
    @SerializedName("reqAcks")
    public int reqAcks;
    @SerializedName("sev")
    public int severity;
    @SerializedName("status")
    public int status;
    @SerializedName("subj")
    public String subject;
    @SerializedName("text")
    public String text;
    @SerializedName("timelineentries")
    public List<AlertTimelineEntry> timelineEntries;

}
