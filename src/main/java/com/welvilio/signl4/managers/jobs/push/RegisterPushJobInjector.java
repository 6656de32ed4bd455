/*
 * Assigns the given SharedPreferences directly to the push-registration job's sharedPreferences
 * field.
 */
package com.welvilio.signl4.managers.jobs.push;

import android.content.SharedPreferences;

public final class RegisterPushJobInjector {
    public static void inject(final RegisterPushJob target, final SharedPreferences v) {
        target.sharedPreferences = v;
    }
}
