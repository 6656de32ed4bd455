package com.welvilio.signl4.managers.jobs.teams;

import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Assigns the given value to the job's dbWrapper field with no null check.
 */
public final class UninviteUserJobInjector {
    public static void inject(final UninviteUserJob target, final i_2 v) {
        target.dbWrapper = v;
    }
}
