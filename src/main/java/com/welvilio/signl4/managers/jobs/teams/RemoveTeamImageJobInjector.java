/*
 * Two independent setters write a RemoveTeamImageJob's dependencies. One places the DBFlow
 * database definition in its database field, and the other places a DBFlow DatabaseWrapper in its
 * dbWrapper field. Neither setter checks or changes the other's field.
 */
package com.welvilio.signl4.managers.jobs.teams;

import com.welvilio.signl4.managers.jobs2.RemoveTeamImageJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class RemoveTeamImageJobInjector {
    public static void injectDatabase(final RemoveTeamImageJob target, final DatabaseDefinition v) {
        target.database = v;
    }

    public static void injectDbWrapper(final RemoveTeamImageJob target, final DatabaseWrapper v) {
        target.dbWrapper = v;
    }
}
