/*
 * Gson model of a team: id, name, status, member list, and nested settings for duty scheduling,
 * minimum staffing, notification mode, timezone and image freshness.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Team {
    /**
     * Duty day, length, mode and time are raw integers, and timezone is a string identifier.
     */
    public static class TeamSettings {
        @SerializedName("dutyDay")
        public int dutyDay;
        @SerializedName("dutyLength")
        public int dutyLength;
        @SerializedName("dutyMode")
        public int dutyMode;
        @SerializedName("dutyTime")
        public int dutyTime;
        /**
         * The last-modified time of the team image, which can be compared to decide whether a
         * cached image is stale.
         */
        @SerializedName("imglastmod")
        public Date imageLastModified;
        @SerializedName("minMembersOnDuty")
        public int minMembersOnDuty;
        @SerializedName("persNotifMode")
        public int persNotifMode;
        @SerializedName("timezone")
        public String timezone;
    }

    @SerializedName("id")
    public String id;
    @SerializedName("members")
    public List<TeamMember> members;
    @SerializedName("name")
    public String name;
    @SerializedName("settings")
    public TeamSettings settings;
    @SerializedName("status")
    public int status;
}
