/*
 * Four static setters fill a PunchDutyJob's package-visible fields. Two take DBFlow persistence
 * objects, a database definition and a DatabaseWrapper, and the other two take the PushManager and
 * the UserManager. Each setter is a single assignment that does not depend on the others, so a
 * field whose setter is skipped keeps its earlier value.
 */
package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.jobs3.PunchDutyJob;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PunchDutyJobInjector {
    public static void injectDatabaseDefinition(final PunchDutyJob target, final DatabaseDefinition v) {
        target.databaseDefinition = v;
    }

    public static void injectDatabaseWrapper(final PunchDutyJob target, final DatabaseWrapper v) {
        target.databaseWrapper = v;
    }

    public static void injectPushManager(final PunchDutyJob target, final PushManager v) {
        target.pushManager = v;
    }

    public static void injectUserManager(final PunchDutyJob target, final UserManager v) {
        target.userManager = v;
    }
}
