/*
 * Assigns an ImageLoader and a UserManager to ProfileActivity's package-visible fields, one static
 * setter each.
 */
package com.welvilio.signl4.ui.account.profiles;

import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.images.ImageLoader;

public final class ProfileActivityInjector {
    public static void setImageLoader(ProfileActivity receiver, ImageLoader member) {
        receiver.imageHelper = member;
    }

    public static void setAccountManager(ProfileActivity receiver, UserManager member) {
        receiver.profileManager = member;
    }
}
