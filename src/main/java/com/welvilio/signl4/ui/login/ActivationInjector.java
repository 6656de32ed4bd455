/*
 * Stores the SessionManager dependency in ActivationActivity's registrationManager field;
 * setRegistrationManager only forwards to the inject method.
 */
package com.welvilio.signl4.ui.login;

import com.welvilio.signl4.managers.auth.SessionManager;

public final class ActivationInjector {
  public static void injectRegistrationManager(ActivationActivity receiver,
      SessionManager registrationManager) {
    receiver.registrationManager = registrationManager;
  }

  public static void setRegistrationManager(ActivationActivity receiver, SessionManager v) { injectRegistrationManager(receiver, v); }
}
