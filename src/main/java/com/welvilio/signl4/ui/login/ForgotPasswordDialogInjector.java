/*
 * Stores the SessionManager in ForgotPasswordDialog's regManager field; setNetworkState forwards
 * to injectRegManager and writes that same field.
 */
package com.welvilio.signl4.ui.login;

import com.welvilio.signl4.managers.auth.SessionManager;

public final class ForgotPasswordDialogInjector {
  public static void injectRegManager(ForgotPasswordDialog receiver, SessionManager regManager) {
    receiver.regManager = regManager;
  }

  public static void setNetworkState(ForgotPasswordDialog receiver, SessionManager v) { injectRegManager(receiver, v); }
}
