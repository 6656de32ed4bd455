/*
 * Assigns the supplied DBFlow DatabaseWrapper to the databaseWrapper field of a
 * FetchNotificationProfileJob, overwriting any previous value.
 */
package com.welvilio.signl4.managers.jobs.users;

import com.welvilio.signl4.managers.jobs3.FetchNotificationProfileJob;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FetchNotificationProfileJobInjector {
    public static void inject(final FetchNotificationProfileJob target, final DatabaseWrapper v) {
        target.databaseWrapper = v;
    }
}
