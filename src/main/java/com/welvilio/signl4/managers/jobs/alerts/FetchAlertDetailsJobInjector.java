package com.welvilio.signl4.managers.jobs.alerts;

import com.raizlabs.android.dbflow.config.c_2;

/**
 * Assigns the given value to the job's database field with no null check.
 */
public final class FetchAlertDetailsJobInjector {
    public static void inject(final FetchAlertDetailsJob target, final c_2 v) {
        target.database = v;
    }
}
