package com.welvilio.signl4.push;

import com.welvilio.signl4.managers.auth.PushManager;
import com.google.gson.f_2;

/**
 * Sets the service's gson and pushManager fields. Neither setter checks for null.
 */
public final class FcmListenerInjector {
  public static void injectGson(final XFcmListenerService target, final f_2 v) {
    target.gson = v;
  }

  public static void injectPushManager(final XFcmListenerService target,
      final PushManager v) {
    target.pushManager = v;
  }
}
