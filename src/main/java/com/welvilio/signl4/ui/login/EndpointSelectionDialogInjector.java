/*
 * Stores the AuthManager in EndpointSelectionDialog's authManager field; setAccountService
 * forwards to injectAuthManager and writes that same field.
 */
package com.welvilio.signl4.ui.login;

import com.welvilio.signl4.managers.auth.AuthManager;

public final class EndpointSelectionDialogInjector {
  public static void injectAuthManager(EndpointSelectionDialog receiver, AuthManager authManager) {
    receiver.authManager = authManager;
  }

  public static void setAccountService(EndpointSelectionDialog receiver, AuthManager v) { injectAuthManager(receiver, v); }
}
