/*
 * Gson model of one user's duty state: mode, whether they are on duty or overdue, the time of the
 * last change, an acknowledgement count and accumulated duty.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DutyStatus {
    @SerializedName("acked")
    public int acked;
    @SerializedName("dutyMode")
    public int dutyMode;
    @SerializedName("lastChange")
    public Date lastChange;
    @SerializedName("onDuty")
    public boolean onDuty;
    @SerializedName("overdue")
    public boolean overdue;
    /**
     * A long, so a large accumulated total does not overflow an int.
     */
    @SerializedName("totalDuty")
    public long totalDuty;
}
