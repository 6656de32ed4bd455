package com.welvilio.signl4.managers.jobs.users;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.k.i_2;

/**
 * Two independent setters, one for the definition and one for the wrapper. Neither checks its
 * argument.
 */
public final class UpdateDutyAlertCountsJobInjector {
    public static void injectDatabaseDefinition(final UpdateDutyAlertCountsJob target,
            final c_2 v) {
        target.databaseDefinition = v;
    }

    public static void injectDatabaseWrapper(final UpdateDutyAlertCountsJob target,
            final i_2 v) {
        target.databaseWrapper = v;
    }
}
