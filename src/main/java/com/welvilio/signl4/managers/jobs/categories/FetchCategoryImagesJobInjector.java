/*
 * Stores the given SharedPreferences in the preferences field of a FetchCategoryImagesJob,
 * replacing whatever that field held before.
 */
package com.welvilio.signl4.managers.jobs.categories;

import com.welvilio.signl4.managers.categories.FetchCategoryImagesJob;
import android.content.SharedPreferences;

public final class FetchCategoryImagesJobInjector {
    public static void inject(final FetchCategoryImagesJob target,
            final SharedPreferences v) {
        target.preferences = v;
    }
}
