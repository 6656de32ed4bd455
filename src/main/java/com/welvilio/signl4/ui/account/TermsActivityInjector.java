/*
 * Assigns a UserManager to the TermsActivity's userManager field; setUserManager is a second entry
 * point that forwards straight to inject.
 */
package com.welvilio.signl4.ui.account;

import com.welvilio.signl4.managers.auth.UserManager;

public final class TermsActivityInjector {
  public static void inject(final TermsActivity target, final UserManager v) {
    target.userManager = v;
  }

  public static void setUserManager(TermsActivity receiver, UserManager v) { inject(receiver, v); }
}
