/*
 * Two inject methods write a PasswordActivity's dependencies: a SessionManager goes into its
 * registrationManager field and a UserManager goes into its userManager field. The set methods
 * forward their arguments unchanged to the matching inject method.
 */
package com.welvilio.signl4.ui.account;

import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class PasswordActivityInjector {
  public static void injectRegistrationManager(final PasswordActivity target,
      final SessionManager v) {
    target.registrationManager = v;
  }

  public static void injectUserManager(final PasswordActivity target, final UserManager v) {
    target.userManager = v;
  }

  public static void setRegistrationManager(PasswordActivity receiver, SessionManager v) { injectRegistrationManager(receiver, v); }

  public static void setUserManager(PasswordActivity receiver, UserManager v) { injectUserManager(receiver, v); }
}
