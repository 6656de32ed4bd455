/*
 * Background loader that turns the team members returned by getRecentConversations into list
 * items. Members flagged as invited become InvitedPeer rows, and the rest become Peer rows with
 * duty data. Loading starts by itself only when the content has changed, so PeersActivity forces
 * each load, and stopping cancels a running load.
 */
package com.welvilio.signl4.ui.peers;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.TeamMemberQuery;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.utils.AvatarColors;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.welvilio.signl4.utils.LogConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PeersLoader extends AsyncTaskLoader<List<Item>> {

    private final MessageManager repository;

    public PeersLoader(Context context, MessageManager repository) {
        super(context);
        this.repository = repository;
    }

    @Override
    protected void onStartLoading() {
        // takeContentChanged is true only after onContentChanged, so a plain start with no pending
        // change does not query the repository.
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    private InvitedPeer toInvitedPeer(TeamMemberQuery member) {
        return new InvitedPeer(member.userId, member.displayName);
    }

    private Peer toActivePeer(TeamMemberQuery member) {
        Peer peer = new Peer(member.userId);
        peer.name = ContactUtilsKt.getUserFirstName(member);
        peer.updatedAt = member.imageLastModified;
        peer.dutyMinutes = member.onDutyTime;
        peer.displayName = member.displayName;
        peer.phone = member.avatarUrl;
        peer.showInitials = member.isOverdue;
        peer.color = AvatarColors.colorAt(member.dutyMode);

        // An ackedAlerts value of exactly 100 marks the peer as on duty; any other value clears
        // onDuty and copies isPending into highlighted.
        if (member.ackedAlerts != 100) {
            peer.highlighted = member.isPending;
            peer.onDuty = false;
        } else {
            peer.onDuty = true;
        }

        // Adds the whole minutes elapsed since lastDutyChange to the stored minutes, treating a null
        // value as 0. For example, a stored 30 with a start 90.5 minutes ago gives 120.
        if (peer.showInitials && (member.lastDutyChange != null)) {
            long currentMillis = System.currentTimeMillis();
            long diffMillis = currentMillis - member.lastDutyChange.getTime();
            if (peer.dutyMinutes == null) {
                peer.dutyMinutes = 0L;
            }
            peer.dutyMinutes += TimeUnit.MILLISECONDS.toMinutes(diffMillis);
        }

        return peer;
    }

    /**
     * A memberStatus of 3 maps to an InvitedPeer, while 2 or 0 maps to a full Peer.
     */
    private PeerItem toPeerItem(TeamMemberQuery member) {
        // bit 1 of the member status marks a peer that is only invited
        final boolean invited = (member.memberStatus & 1) != 0;
        return invited ? toInvitedPeer(member) : toActivePeer(member);
    }

    private List<Item> toPeerItems(List<TeamMemberQuery> members) {
        // Items keep the order the repository returned; no sorting happens here.
        List<Item> peers = new ArrayList<Item>();
        for (TeamMemberQuery member : members) {
            peers.add(toPeerItem(member));
        }
        return peers;
    }

    @Override
    public List<Item> loadInBackground() {
        LogConfig.logger.debug("time to query user models");
        return toPeerItems(repository.getRecentConversations());
    }
}
