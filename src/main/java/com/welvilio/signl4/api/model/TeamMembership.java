/*
 * Links a user id to a team id for membership requests.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

public class TeamMembership {
    @SerializedName("teamid")
    public String teamId;
    @SerializedName("usrid")
    public String userId;

    /**
     * The user id comes first and the team id second, which is the reverse of the field order.
     */
    public TeamMembership(String u, String t) {
        this.teamId = t;
        this.userId = u;
    }
}
