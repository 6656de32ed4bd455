/*
 * Static helpers that store PeersActivity's dependencies in its package-visible fields.
 * PeersActivity reads permissionChecker, peerRepository and imageLoader in onCreate right after
 * its getActivityComponent().inject call, so those fields must be filled by then. A later call
 * simply replaces the stored value.
 */
package com.welvilio.signl4.ui.peers;

import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.images.ImageLoader;

public final class PeersActivityInjector {
  public static void injectImageLoader(PeersActivity receiver, ImageLoader imageLoader) {
    receiver.imageLoader = imageLoader;
  }

  public static void injectUserManager(PeersActivity receiver, UserManager userManager) {
    receiver.userManager = userManager;
  }

  public static void injectPeerRepository(PeersActivity receiver,
      MessageManager peerRepository) {
    receiver.peerRepository = peerRepository;
  }

  public static void injectPermissionChecker(PeersActivity receiver,
      HasPermission permissionChecker) {
    receiver.permissionChecker = permissionChecker;
  }

  public static void injectLicenseChecker(PeersActivity receiver, SyncManager licenseChecker) {
    receiver.licenseChecker = licenseChecker;
  }
}
