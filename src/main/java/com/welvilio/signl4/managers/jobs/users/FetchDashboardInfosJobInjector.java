package com.welvilio.signl4.managers.jobs.users;

import android.content.SharedPreferences;

import com.welvilio.signl4.managers.auth.ReportManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Each method sets exactly one field of the job from its argument, with no null check. None reads
 * another field, so they may be called in any order.
 */
public final class FetchDashboardInfosJobInjector {
    public static void injectDatabaseDefinition(final FetchDashboardInfosJob target,
            final c_2 v) {
        target.databaseDefinition = v;
    }

    public static void injectDbWrapper(final FetchDashboardInfosJob target, final i_2 v) {
        target.dbWrapper = v;
    }

    public static void injectDutyManager(final FetchDashboardInfosJob target,
            final ReportManager v) {
        target.dutyManager = v;
    }

    public static void injectFeatureManager(final FetchDashboardInfosJob target,
            final SyncManager v) {
        target.featureManager = v;
    }

    public static void injectPreferences(final FetchDashboardInfosJob target,
            final SharedPreferences v) {
        target.preferences = v;
    }
}
