/*
 * Assigns the given DBFlow database definition to the database field of a CreateCategoryJob, which
 * lives in another package.
 */
package com.welvilio.signl4.managers.jobs.categories;

import com.welvilio.signl4.managers.categories.CreateCategoryJob;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class CreateCategoryJobInjector {
    public static void inject(final CreateCategoryJob target, final DatabaseDefinition v) {
        target.database = v;
    }
}
