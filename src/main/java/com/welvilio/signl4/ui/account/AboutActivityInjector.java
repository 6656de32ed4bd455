/*
 * Stores an AlertManager in the AboutActivity field named settingsManager; setSettingsManager is a
 * second entry point that forwards to inject unchanged.
 */
package com.welvilio.signl4.ui.account;

import com.welvilio.signl4.managers.auth.AlertManager;

public final class AboutActivityInjector {
  public static void inject(final AboutActivity target, final AlertManager v) {
    target.settingsManager = v;
  }

  public static void setSettingsManager(AboutActivity receiver, AlertManager v) { inject(receiver, v); }
}
