/*
 * Gson request model that narrows an alert query by id list, paging position, modification time,
 * creation window, status and category.
 */
package com.welvilio.signl4.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class AlertFilter {
    @SerializedName("afterid")
    public String afterId;
    @SerializedName("alertIds")
    public String[] alertIds;
    @SerializedName("modsince")
    public Date modifiedSince;
    @SerializedName("mincreated")
    public Date minCreated;
    @SerializedName("maxcreated")
    public Date maxCreated;
    /**
     * Boxed Integer so the field can stay null when it is not set, unlike an int.
     */
    @SerializedName("statcodes")
    public Integer statusCodes;
    @SerializedName("categoryIds")
    public List<String> categoryIds;
}
