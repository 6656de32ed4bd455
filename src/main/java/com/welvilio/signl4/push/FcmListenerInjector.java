/*
 * Two independent setters fill an XFcmListenerService. One stores a Gson instance in its gson
 * field, and the other stores a PushManager in its pushManager field. Neither setter reads or
 * changes the other's field.
 */
package com.welvilio.signl4.push;

import com.welvilio.signl4.managers.auth.PushManager;
import com.google.gson.Gson;

public final class FcmListenerInjector {
  public static void injectGson(final XFcmListenerService target, final Gson v) {
    target.gson = v;
  }

  public static void injectPushManager(final XFcmListenerService target,
      final PushManager v) {
    target.pushManager = v;
  }
}
