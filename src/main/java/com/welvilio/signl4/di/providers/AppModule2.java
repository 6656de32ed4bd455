/*
 * Holds one AppController and hands it out both as itself and as an Android Context, so both
 * lookups yield the same object.
 */
package com.welvilio.signl4.di.providers;

import android.content.Context;

import com.welvilio.signl4.AppController;

public class AppModule2 {
    protected final AppController controller;

    public AppModule2(AppController controller) {
        this.controller = controller;
    }

    AppController getAppController() {
        return controller;
    }

    Context getContext() {
        return controller;
    }

}
