/*
 * A device record with creation and last-update times and a registration id, on top of the
 * DeviceBase fields.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeviceRegistration extends DeviceBase {
    @SerializedName("created")
    public Date created;
    @SerializedName("lastupd")
    public Date lastUpdated;
    @SerializedName("regid")
    public String registrationId;
}
