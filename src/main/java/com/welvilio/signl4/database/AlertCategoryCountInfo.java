/*
 * Database row holding counts of unhandled, acknowledged and closed alerts for one category within
 * one timeframe. Every field except timeframe carries a Gson name, and
 * AlertCategoryCountInfoAdapter keys the rows by timeframe together with categoryId.
 */
package com.welvilio.signl4.database;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AlertCategoryCountInfo extends BaseModel {
    public int timeframe;

    @SerializedName("categoryId")
    public String categoryId;
    @SerializedName("unhandled")
    public int unhandled;
    @SerializedName("acked")
    public int acked;
    @SerializedName("closed")
    public int closed;

}
