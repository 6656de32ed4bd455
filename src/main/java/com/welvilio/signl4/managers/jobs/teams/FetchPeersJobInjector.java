package com.welvilio.signl4.managers.jobs.teams;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Two independent setters. Each writes one field of the job and checks nothing.
 */
public final class FetchPeersJobInjector {
    public static void injectDatabase(final FetchPeersJob target, final c_2 v) {
        target.database = v;
    }

    public static void injectDbWrapper(final FetchPeersJob target, final i_2 v) {
        target.dbWrapper = v;
    }
}
