/*
 * Static helpers that store each dependency of LauncherActivity in its package-visible field. Each
 * set method only delegates to the matching inject method, so either form writes the same field.
 */
package com.welvilio.signl4.ui.launch;

import com.welvilio.signl4.domain.usecases.alerts.ClearOldAlertsUseCase;
import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class LauncherInjector {
  public static void injectClearOldAlerts(LauncherActivity receiver, ClearOldAlertsUseCase clearOldAlerts) {
    receiver.clearOldAlerts = clearOldAlerts;
  }

  public static void injectPushManager(LauncherActivity receiver, PushManager pushManager) {
    receiver.pushManager = pushManager;
  }

  /**
   * The SessionManager is stored in the dutyManager field.
   */
  public static void injectDutyManager(LauncherActivity receiver, SessionManager dutyManager) {
    receiver.dutyManager = dutyManager;
  }

  public static void injectUserManager(LauncherActivity receiver, UserManager userManager) {
    receiver.userManager = userManager;
  }

  public static void injectAuthManager(LauncherActivity receiver, AuthManager authManager) {
    receiver.authManager = authManager;
  }

  /**
   * Each of these one-line setters forwards its value unchanged to its inject counterpart, so the
   * two sets of names can be mixed freely.
   */
  public static void setAuthManager(LauncherActivity receiver, AuthManager v) { injectAuthManager(receiver, v); }

  public static void setUserManager(LauncherActivity receiver, UserManager v) { injectUserManager(receiver, v); }

  public static void setPushManager(LauncherActivity receiver, PushManager v) { injectPushManager(receiver, v); }

  /**
   * Writes the SessionManager into dutyManager by way of injectDutyManager; no alerts field is
   * touched.
   */
  public static void setAlertsCleared(LauncherActivity receiver, SessionManager v) { injectDutyManager(receiver, v); }

  public static void setClearOldAlerts(LauncherActivity receiver, ClearOldAlertsUseCase v) { injectClearOldAlerts(receiver, v); }
}
