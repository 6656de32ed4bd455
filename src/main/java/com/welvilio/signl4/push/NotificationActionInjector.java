/*
 * Assigns the given AcknowledgeAlert use case to the receiver's acknowledgeAlert field by direct
 * assignment.
 */
package com.welvilio.signl4.push;

import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;

public final class NotificationActionInjector {
  public static void inject(final NotificationActionReceiver target,
      final AcknowledgeAlert v) {
    target.acknowledgeAlert = v;
  }
}
