/*
 * Writes the supplied SharedPreferences straight into the UpdatePushJob's sharedPreferences field.
 */
package com.welvilio.signl4.managers.jobs.push;

import android.content.SharedPreferences;

public final class UpdatePushJobInjector {
    public static void inject(final UpdatePushJob target, final SharedPreferences v) {
        target.sharedPreferences = v;
    }
}
