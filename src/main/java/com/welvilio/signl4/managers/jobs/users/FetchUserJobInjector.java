/*
 * Stores the given DBFlow database definition in the FetchUserJob's databaseDefinition field by
 * direct assignment.
 */
package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.jobs3.FetchUserJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class FetchUserJobInjector {
    public static void inject(final FetchUserJob target, final DatabaseDefinition v) {
        target.databaseDefinition = v;
    }
}
