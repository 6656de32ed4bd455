/*
 * Two independent setters fill the dependencies of a FetchPeersJob. One stores the DBFlow database
 * definition in its database field, and the other stores a DBFlow DatabaseWrapper in its dbWrapper
 * field. Each setter only assigns its own field and does nothing else.
 */
package com.welvilio.signl4.managers.jobs.teams;

import com.welvilio.signl4.managers.jobs2.FetchPeersJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FetchPeersJobInjector {
    public static void injectDatabase(final FetchPeersJob target, final DatabaseDefinition v) {
        target.database = v;
    }

    public static void injectDbWrapper(final FetchPeersJob target, final DatabaseWrapper v) {
        target.dbWrapper = v;
    }
}
