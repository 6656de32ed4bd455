/*
 * Stores UserManager, PushManager and SessionManager instances in SignupFragment's package-visible
 * fields, with the SessionManager going into registrationManager. Each set method forwards to the
 * inject method for the same type. Either name therefore fills the same field, and a second call
 * replaces the first value.
 */
package com.welvilio.signl4.ui.login;

import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class LoginLoaderInjector {
  public static void injectUserManager(SignupFragment receiver, UserManager userManager) {
    receiver.userManager = userManager;
  }

  public static void injectPushManager(SignupFragment receiver, PushManager pushManager) {
    receiver.pushManager = pushManager;
  }

  public static void injectRegistrationManager(SignupFragment receiver,
      SessionManager registrationManager) {
    receiver.registrationManager = registrationManager;
  }

  public static void setRegistrationManager(SignupFragment receiver, SessionManager v) { injectRegistrationManager(receiver, v); }

  public static void setUserManager(SignupFragment receiver, UserManager v) { injectUserManager(receiver, v); }

  public static void setPushManager(SignupFragment receiver, PushManager v) { injectPushManager(receiver, v); }
}
