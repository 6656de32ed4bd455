/*
 * Stores the given DBFlow database definition in the UploadTeamImageJob's field, which is named
 * mDatabase rather than database.
 */
package com.welvilio.signl4.managers.jobs.teams;

import com.welvilio.signl4.managers.jobs2.UploadTeamImageJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class UploadTeamImageJobInjector {
    public static void inject(final UploadTeamImageJob target, final DatabaseDefinition v) {
        target.mDatabase = v;
    }
}
