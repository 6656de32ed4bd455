package com.welvilio.signl4.managers.jobs.users;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Two independent setters. Each writes one field of the job and checks nothing.
 */
public final class FetchAlertCountsJobInjector {
    public static void injectDatabase(final FetchAlertCountsJob target, final c_2 v) {
        target.database = v;
    }

    public static void injectDbWrapper(final FetchAlertCountsJob target, final i_2 v) {
        target.dbWrapper = v;
    }
}
