package com.welvilio.signl4.managers.jobs.categories;

import android.content.SharedPreferences;

import com.raizlabs.android.dbflow.config.c_2;

/**
 * Two independent setters. Each writes one field of the job and checks nothing.
 */
public final class FetchCategoriesJob2Injector {
    public static void injectDatabase(final FetchCategoriesJob2 target, final c_2 v) {
        target.database = v;
    }

    public static void injectPreferences(final FetchCategoriesJob2 target, final SharedPreferences v) {
        target.preferences = v;
    }
}
