/*
 * Two inject methods fill an ApisActivity: one stores the LoadEventSources use case and the other
 * stores the UserManager. The set methods are plain forwarders to the matching inject calls, and
 * each call changes only its own field.
 */
package com.welvilio.signl4.ui.account.apis;

import com.welvilio.signl4.usecases.subscriptions.LoadEventSources;
import com.welvilio.signl4.managers.auth.UserManager;

public final class ApisActivityInjector {
  public static void injectLoadEventSources(final ApisActivity target,
      final LoadEventSources v) {
    target.loadEventSources = v;
  }

  public static void injectUserManager(final ApisActivity target, final UserManager v) {
    target.userManager = v;
  }

  public static void setLoadEventSources(ApisActivity receiver, LoadEventSources v) { injectLoadEventSources(receiver, v); }

  public static void setUserManager(ApisActivity receiver, UserManager v) { injectUserManager(receiver, v); }
}
