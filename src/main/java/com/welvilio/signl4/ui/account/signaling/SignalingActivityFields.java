/*
 * Static setters that write a given manager straight into a SignalingActivity field:
 * setSettingsManager fills alertManager, and setSessionManager fills channelRepository.
 */
package com.welvilio.signl4.ui.account.signaling;

import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class SignalingActivityFields {

    public static void setSettingsManager(
        final SignalingActivity object,
        final ContactManager value) {

        object.alertManager = value;
    }

    public static void setSessionManager(
        final SignalingActivity object,
        final UserManager value) {

        object.channelRepository = value;
    }
}
