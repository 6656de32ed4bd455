/*
 * Arrays of teams and users returned together in one response.
 */
package com.welvilio.signl4.api.model;

import com.welvilio.signl4.database.User;
import com.google.gson.annotations.SerializedName;

public class TeamsAndUsers {
    @SerializedName("teams")
    public Team[] teams;
    @SerializedName("users")
    public User[] users;
}
