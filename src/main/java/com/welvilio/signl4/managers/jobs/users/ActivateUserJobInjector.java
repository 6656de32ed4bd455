package com.welvilio.signl4.managers.jobs.users;

import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Assigns the given value to the job's dbWrapper field with no null check.
 */
public final class ActivateUserJobInjector {
    public static void inject(final ActivateUserJob target, final i_2 v) {
        target.dbWrapper = v;
    }
}
