/*
 * Request model for inviting someone by mail address, with an optional inviter id.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

public class Invitation {
    @SerializedName("inviterId")
    public String inviterId;
    @SerializedName("mail")
    public String mail;

    /**
     * The one-argument form leaves inviterId null.
     */
    public Invitation(String m) {
        this(m, null);
    }

    public Invitation(String m, String i) {
        this.mail = m;
        this.inviterId = i;
    }
}
