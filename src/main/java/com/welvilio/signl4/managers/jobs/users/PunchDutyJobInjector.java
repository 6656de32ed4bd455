package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Four independent setters, one per field of the job. Each assigns its argument as given, with no
 * null check, in any order.
 */
public final class PunchDutyJobInjector {
    public static void injectDatabaseDefinition(final PunchDutyJob target, final c_2 v) {
        target.databaseDefinition = v;
    }

    public static void injectDatabaseWrapper(final PunchDutyJob target, final i_2 v) {
        target.databaseWrapper = v;
    }

    public static void injectPushManager(final PunchDutyJob target, final PushManager v) {
        target.pushManager = v;
    }

    public static void injectUserManager(final PunchDutyJob target, final UserManager v) {
        target.userManager = v;
    }
}
