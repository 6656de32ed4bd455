/*
 * Stores the supplied DBFlow database definition in the paged-fetch job's database field by direct
 * assignment.
 */
package com.welvilio.signl4.managers.jobs.alerts;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class FetchAlertsPagedJobInjector {
    public static void inject(final FetchAlertsPagedJob target, final DatabaseDefinition v) {
        target.database = v;
    }
}
