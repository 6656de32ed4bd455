/*
 * Five static setters each write one dependency straight into a package-visible field of a
 * FetchDashboardInfosJob: the DBFlow database definition, the DBFlow DatabaseWrapper and the
 * shared preferences. The other two fields take manager objects. Each setter touches only its own
 * field, so the order of calls does not matter, and a setter that is never called leaves its field
 * unchanged.
 */
package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.jobs3.FetchDashboardInfosJob;
import android.content.SharedPreferences;

import com.welvilio.signl4.managers.auth.ReportManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FetchDashboardInfosJobInjector {
    public static void injectDatabaseDefinition(final FetchDashboardInfosJob target,
            final DatabaseDefinition v) {
        target.databaseDefinition = v;
    }

    public static void injectDbWrapper(final FetchDashboardInfosJob target, final DatabaseWrapper v) {
        target.databaseWrapper = v;
    }

    /**
     * The field is named dutyManager, but the value stored in it is the ReportManager passed in.
     */
    public static void injectDutyManager(final FetchDashboardInfosJob target,
            final ReportManager v) {
        target.dutyManager = v;
    }

    /**
     * The featureManager field receives the SyncManager that is passed in.
     */
    public static void injectFeatureManager(final FetchDashboardInfosJob target,
            final SyncManager v) {
        target.featureManager = v;
    }

    public static void injectPreferences(final FetchDashboardInfosJob target,
            final SharedPreferences v) {
        target.preferences = v;
    }
}
