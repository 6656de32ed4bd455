/*
 * Three inject methods each write one dependency into an AccountActivity field: AuthManager,
 * UserManager, and a SessionManager that goes into the field named registrationManager. The three
 * set methods at the end add nothing of their own and each forwards its arguments to the matching
 * inject method. The calls are independent, so they can run in any order.
 */
package com.welvilio.signl4.ui.account;

import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.SessionManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class AccountActivityInjector {
  public static void injectAuthManager(final AccountActivity target, final AuthManager v) {
    target.authManager = v;
  }

  public static void injectRegistrationManager(final AccountActivity target,
      final SessionManager v) {
    target.registrationManager = v;
  }

  public static void injectUserManager(final AccountActivity target, final UserManager v) {
    target.userManager = v;
  }

  public static void setAuthManager(AccountActivity receiver, AuthManager v) { injectAuthManager(receiver, v); }

  public static void setRegistrationManager(AccountActivity receiver, SessionManager v) { injectRegistrationManager(receiver, v); }

  public static void setUserManager(AccountActivity receiver, UserManager v) { injectUserManager(receiver, v); }
}
