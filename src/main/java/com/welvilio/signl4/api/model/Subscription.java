/*
 * Gson model of a subscription: a peer limit, a retention period in days with a matching
 * timestamp, and a punch-in flag.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Subscription {
    @SerializedName("id")
    public String id;
    @SerializedName("maxPeers")
    public int maxPeers;
    @SerializedName("retDays")
    public int retentionDays;
    @SerializedName("retTimestamp")
    public Date retentionTimestamp;
    @SerializedName("punchInAsManager")
    public boolean punchInAsManager;
}
