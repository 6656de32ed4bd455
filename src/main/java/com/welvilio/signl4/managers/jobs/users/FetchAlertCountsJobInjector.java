/*
 * Two independent setters fill a FetchAlertCountsJob. One stores the DBFlow database definition in
 * its database field, and the other stores a DBFlow DatabaseWrapper in its dbWrapper field. Each
 * is a plain assignment with no checks.
 */
package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.jobs3.FetchAlertCountsJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FetchAlertCountsJobInjector {
    public static void injectDatabase(final FetchAlertCountsJob target, final DatabaseDefinition v) {
        target.database = v;
    }

    public static void injectDbWrapper(final FetchAlertCountsJob target, final DatabaseWrapper v) {
        target.dbWrapper = v;
    }
}
