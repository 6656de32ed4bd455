/*
 * One combined response holding the duty status, subscription, team, user and schedule info, each
 * nested under a short key.
 */
package com.welvilio.signl4.api.model;

import com.welvilio.signl4.database.User;
import com.google.gson.annotations.SerializedName;

public class Summary {
    @SerializedName("duty")
    public DutyStatus duty;
    @SerializedName("sub")
    public Subscription subscription;
    @SerializedName("team")
    public Team team;
    @SerializedName("user")
    public User user;
    @SerializedName("schedule")
    public UserScheduleInfo schedule;
}
