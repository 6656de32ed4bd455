/*
 * Assigns the supplied DBFlow DatabaseWrapper to the databaseWrapper field of an ActivateUserJob,
 * replacing any earlier value.
 */
package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.jobs3.ActivateUserJob;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class ActivateUserJobInjector {
    public static void inject(final ActivateUserJob target, final DatabaseWrapper v) {
        target.databaseWrapper = v;
    }
}
