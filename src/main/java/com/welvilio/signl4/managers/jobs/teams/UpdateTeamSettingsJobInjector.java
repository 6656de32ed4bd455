/*
 * Writes the supplied DBFlow database definition into the database field of an
 * UpdateTeamSettingsJob by direct assignment.
 */
package com.welvilio.signl4.managers.jobs.teams;

import com.welvilio.signl4.managers.jobs2.UpdateTeamSettingsJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class UpdateTeamSettingsJobInjector {
    public static void inject(final UpdateTeamSettingsJob target, final DatabaseDefinition v) {
        target.database = v;
    }
}
