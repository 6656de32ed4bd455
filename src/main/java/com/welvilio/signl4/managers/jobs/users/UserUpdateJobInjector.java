package com.welvilio.signl4.managers.jobs.users;

import com.raizlabs.android.dbflow.config.c_2;

/**
 * Assigns the given value to the job's databaseDefinition field with no null check.
 */
public final class UserUpdateJobInjector {
    public static void inject(final UserUpdateJob target, final c_2 v) {
        target.databaseDefinition = v;
    }
}
