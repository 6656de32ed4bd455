/*
 * Stores the AuthManager in AuthorizationManagementActivity's authManager field; setAuthManager
 * forwards to injectAuthManager, so both write the same field.
 */
package com.welvilio.signl4.ui.login;

import com.welvilio.signl4.managers.auth.AuthManager;

public final class AuthorizationInjector {
  public static void injectAuthManager(AuthorizationManagementActivity receiver,
      AuthManager authManager) {
    receiver.authManager = authManager;
  }

  public static void setAuthManager(AuthorizationManagementActivity receiver, AuthManager v) { injectAuthManager(receiver, v); }
}
