/*
 * Serializable request model that carries the current and the new password together.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PasswordChange implements Serializable {
    @SerializedName("crntPw")
    public String currentPassword;
    @SerializedName("newPw")
    public String newPassword;
}
