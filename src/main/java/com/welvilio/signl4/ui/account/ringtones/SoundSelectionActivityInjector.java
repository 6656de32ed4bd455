/*
 * Assigns the injected PushManager to SoundSelectionActivity's package-visible field.
 */
package com.welvilio.signl4.ui.account.ringtones;

import com.welvilio.signl4.managers.auth.PushManager;

public final class SoundSelectionActivityInjector {
    public static void setAccountManager(SoundSelectionActivity receiver, PushManager member) {
        receiver.accountManager = member;
    }
}
