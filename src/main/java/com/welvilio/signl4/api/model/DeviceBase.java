/*
 * Serializable Gson model of a device. Its string fields default to empty strings instead of null,
 * and type defaults to 1 unless the JSON overrides them.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceBase implements Serializable {
    @SerializedName("addr")
    public String address;
    @SerializedName("appver")
    public String appVersion = "";
    @SerializedName("devid")
    public String deviceId = "";
    @SerializedName("name")
    public String name;
    @SerializedName("opt")
    public int optIn;
    @SerializedName("osver")
    public String osVersion = "";
    @SerializedName("type")
    public int type = 1;
    @SerializedName("usrid")
    public String userId = "";
}
