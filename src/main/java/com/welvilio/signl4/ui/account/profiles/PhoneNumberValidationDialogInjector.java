/*
 * Assigns the injected UserManager to the dialog's package-visible field.
 */
package com.welvilio.signl4.ui.account.profiles;

import com.welvilio.signl4.managers.auth.UserManager;

public final class PhoneNumberValidationDialogInjector {
    public static void setAccountManager(PhoneNumberValidationDialog receiver, UserManager member) {
        receiver.accountManager = member;
    }

}
