/*
 * One member's entry within a team: user id, status, duty state and acknowledged alert count.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

public class TeamMember {
    @SerializedName("ackdalrts")
    public int ackedAlerts;
    @SerializedName("duty")
    public DutyStatus duty;
    @SerializedName("status")
    public int status;
    @SerializedName("usrid")
    public String userId;
}
