/*
 * Wraps a single mail address as a JSON object.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

public class MailAddress {
    @SerializedName("mail")
    public String mail;

    public MailAddress(String m) {
        this.mail = m;
    }
}
