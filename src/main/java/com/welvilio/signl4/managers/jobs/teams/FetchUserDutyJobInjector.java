/*
 * Assigns the supplied DBFlow DatabaseWrapper to the dbWrapper field of a FetchUserDutyJob,
 * overwriting any earlier value.
 */
package com.welvilio.signl4.managers.jobs.teams;

import com.welvilio.signl4.managers.jobs2.FetchUserDutyJob;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FetchUserDutyJobInjector {
    public static void inject(final FetchUserDutyJob target, final DatabaseWrapper v) {
        target.dbWrapper = v;
    }
}
