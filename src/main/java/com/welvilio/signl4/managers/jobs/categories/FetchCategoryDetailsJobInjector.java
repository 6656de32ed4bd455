/*
 * Assigns the supplied DBFlow database definition to the database field of a
 * FetchCategoryDetailsJob by plain field assignment.
 */
package com.welvilio.signl4.managers.jobs.categories;

import com.welvilio.signl4.managers.categories.FetchCategoryDetailsJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class FetchCategoryDetailsJobInjector {
    public static void inject(final FetchCategoryDetailsJob target, final DatabaseDefinition v) {
        target.database = v;
    }
}
