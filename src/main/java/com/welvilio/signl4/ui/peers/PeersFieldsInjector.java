/*
 * Stores a MessageManager and a UserManager in InviteDialog's fields. injectPeerRepository
 * forwards to injectTeamManager, so both names write teamManager and the later call wins.
 */
package com.welvilio.signl4.ui.peers;

import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.UserManager;

public final class PeersFieldsInjector {
  public static void injectTeamManager(InviteDialog receiver, MessageManager teamManager) {
    receiver.teamManager = teamManager;
  }

  public static void injectUserManager(InviteDialog receiver, UserManager userManager) {
    receiver.userManager = userManager;
  }

  public static void injectPeerRepository(InviteDialog receiver, MessageManager v) { injectTeamManager(receiver, v); }
}
