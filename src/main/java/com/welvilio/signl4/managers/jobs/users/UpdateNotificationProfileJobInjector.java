package com.welvilio.signl4.managers.jobs.users;

import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Assigns the given value to the job's databaseWrapper field with no null check.
 */
public final class UpdateNotificationProfileJobInjector {
    public static void inject(final UpdateNotificationProfileJob target, final i_2 v) {
        target.databaseWrapper = v;
    }
}
