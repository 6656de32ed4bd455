/*
 * Wraps one Activity so that ContextFactory can hand it out as a plain Context.
 */
package com.welvilio.signl4.di.providers;

import android.app.Activity;
import android.content.Context;

public class ActivityContextHolder {

    final Activity activity;

    public ActivityContextHolder(Activity activity) {
        this.activity = activity;
    }

    public Context getActivityContext() {
        return activity;
    }
}
