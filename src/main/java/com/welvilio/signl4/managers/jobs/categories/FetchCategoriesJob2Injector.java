/*
 * Two independent static setters write dependencies into a FetchCategoriesJob2. One puts the
 * DBFlow database definition in its mDatabase field, and the other puts the shared preferences in
 * its preferences field. A setter that is never called leaves its field as it was.
 */
package com.welvilio.signl4.managers.jobs.categories;

import com.welvilio.signl4.managers.categories.FetchCategoriesJob2;
import android.content.SharedPreferences;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class FetchCategoriesJob2Injector {
    public static void injectDatabase(final FetchCategoriesJob2 target, final DatabaseDefinition v) {
        target.mDatabase = v;
    }

    public static void injectPreferences(final FetchCategoriesJob2 target, final SharedPreferences v) {
        target.preferences = v;
    }
}
