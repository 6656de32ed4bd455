/*
 * Stores a UserManager and an AuthManager in AuthenticationActivity's fields; each set method
 * forwards to its inject counterpart.
 */
package com.welvilio.signl4.ui.login;

import com.welvilio.signl4.managers.auth.AuthManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class AuthenticationInjector {
  public static void injectUserManager(AuthenticationActivity receiver, UserManager userManager) {
    receiver.userManager = userManager;
  }

  /**
   * The AuthManager is kept in the field named accountHelper, and setAccountHelper writes the same
   * field.
   */
  public static void injectAccountHelper(AuthenticationActivity receiver, AuthManager accountHelper) {
    receiver.accountHelper = accountHelper;
  }

  public static void setUserManager(AuthenticationActivity receiver, UserManager v) { injectUserManager(receiver, v); }

  public static void setAccountHelper(AuthenticationActivity receiver, AuthManager v) { injectAccountHelper(receiver, v); }
}
