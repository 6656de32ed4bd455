/*
 * Holds alert counts for one timeframe and is filled from JSON by Gson through the SerializedName
 * keys. It is a DBFlow model. Per-category counts are loaded on demand from stored
 * AlertCategoryCountInfo rows whose timeframe column equals time.
 */
package com.welvilio.signl4.database;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class AlertStatistics extends BaseModel {
    @SerializedName("time")
    public int time;
    @SerializedName("unhandled")
    public int unhandled;
    @SerializedName("acked")
    public int acked;
    @SerializedName("closed")
    public int closed;
    @SerializedName("start")
    public Date startDate;
    @SerializedName("end")
    public Date endDate;
    @SerializedName("order")
    public int order;
    @SerializedName("categoryCounts")
    public List<AlertCategoryCountInfo> categoryCounts;

    public static AlertStatistics createDefault() {
        // Starts at timeframe 1 with zero counts. The dates and categoryCounts stay null.
        AlertStatistics stats = new AlertStatistics();
        stats.time = 1;
        stats.unhandled = 0;
        stats.acked = 0;
        stats.order = 0;
        return stats;
    }

    public List<AlertCategoryCountInfo> getCategoryCounts() {
        // A null or empty list triggers a query, so an empty result is queried again on every
        // call. A non-empty list stays cached in the field.
        if (categoryCounts == null || categoryCounts.isEmpty()) {
            categoryCounts = SQLite.select().from(AlertCategoryCountInfo.class).where(AlertCategoryCountInfoAdapter.timeframeColumn.eq(time)).queryList();
        }
        return categoryCounts;
    }
}
