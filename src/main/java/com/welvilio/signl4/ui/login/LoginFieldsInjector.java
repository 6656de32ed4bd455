/*
 * Stores UserManager, AuthManager and PushManager instances in LoginFragment's package-visible
 * fields. Each set method is a one-line alias that forwards to the inject method for the same
 * type. Either name therefore fills the same field, and calling both just overwrites it.
 */
package com.welvilio.signl4.ui.login;

import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class LoginFieldsInjector {
  public static void injectUserManager(LoginFragment receiver, UserManager userManager) {
    receiver.userManager = userManager;
  }

  public static void injectAuthManager(LoginFragment receiver, AuthManager authManager) {
    receiver.authManager = authManager;
  }

  public static void injectPushManager(LoginFragment receiver, PushManager pushManager) {
    receiver.pushManager = pushManager;
  }

  public static void setAuthManager(LoginFragment receiver, AuthManager v) { injectAuthManager(receiver, v); }

  public static void setUserManager(LoginFragment receiver, UserManager v) { injectUserManager(receiver, v); }

  public static void setPushManager(LoginFragment receiver, PushManager v) { injectPushManager(receiver, v); }
}
