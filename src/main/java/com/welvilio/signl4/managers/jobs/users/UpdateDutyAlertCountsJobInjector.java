/*
 * Two independent setters fill an UpdateDutyAlertCountsJob. One places the DBFlow database
 * definition in its databaseDefinition field, and the other places a DBFlow DatabaseWrapper in its
 * databaseWrapper field. Each is a plain assignment with no checks.
 */
package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.jobs3.UpdateDutyAlertCountsJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class UpdateDutyAlertCountsJobInjector {
    public static void injectDatabaseDefinition(final UpdateDutyAlertCountsJob target,
            final DatabaseDefinition v) {
        target.databaseDefinition = v;
    }

    public static void injectDatabaseWrapper(final UpdateDutyAlertCountsJob target,
            final DatabaseWrapper v) {
        target.databaseWrapper = v;
    }
}
