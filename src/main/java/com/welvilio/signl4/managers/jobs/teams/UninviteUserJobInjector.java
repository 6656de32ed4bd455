/*
 * Assigns the given DBFlow DatabaseWrapper to the UninviteUserJob's dbWrapper field, overwriting
 * any previous value.
 */
package com.welvilio.signl4.managers.jobs.teams;

import com.welvilio.signl4.managers.jobs2.UninviteUserJob;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class UninviteUserJobInjector {
    public static void inject(final UninviteUserJob target, final DatabaseWrapper v) {
        target.dbWrapper = v;
    }
}
