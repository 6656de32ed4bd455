package com.welvilio.signl4.managers.jobs.teams;

import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Assigns the given value to the job's dbWrapper field with no null check.
 */
public final class FetchUserDutyJobInjector {
    public static void inject(final FetchUserDutyJob target, final i_2 v) {
        target.dbWrapper = v;
    }
}
