package com.welvilio.signl4.database;

import com.google.gson.u.c_2;
import com.raizlabs.android.dbflow.structure.a;

import d.b.a.a.f.e.p;

import java.util.Date;
import java.util.List;

public class AlertStatistics extends a {
    @c_2("time")
    public int time;
    @c_2("unhandled")
    public int unhandled;
    @c_2("acked")
    public int acked;
    @c_2("closed")
    public int closed;
    @c_2("start")
    public Date startDate;
    @c_2("end")
    public Date endDate;
    @c_2("order")
    public int order;
    @c_2("categoryCounts")
    public List<AlertCategoryCountInfo> categoryCounts;

    /**
     * Timeframe 1 with zero counts. closed stays 0 by default, and dates and categoryCounts stay
     * null.
     */
    public static AlertStatistics createDefault() {
        AlertStatistics stats = new AlertStatistics();
        stats.time = 1;
        stats.unhandled = 0;
        stats.acked = 0;
        stats.order = 0;
        return stats;
    }

    public List<AlertCategoryCountInfo> getCategoryCounts() {
        // A null or empty list is queried from the database by timeframe, so an empty result is
        // queried again on every call.
        if (categoryCounts == null || categoryCounts.isEmpty()) {
            categoryCounts = p.c().b(AlertCategoryCountInfo.class).z(AlertCategoryCountInfoAdapter.timeframeColumn.c(time)).s();
        }
        return categoryCounts;
    }
}
