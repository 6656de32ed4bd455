/*
 * Screen listing the team's peers. onCreate fills the injected fields, uses the TEAM_MANAGE_USERS
 * permission to decide whether the user may invite, builds the adapter and starts loader 0, whose
 * PeersLoader reads members in the background. onLoadFinished adds the invite button and help card
 * and reselects the peer named in pendingPeerId. Pull-to-refresh and onStart ask peerRepository to
 * refresh, and broadcasts for finished loads, uninvites and punch updates restart the loader.
 * Contact actions open external apps with request codes 10, 20 and 30, which onActivityResult logs
 * by channel name.
 */
package com.welvilio.signl4.ui.peers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.model.PermissionType;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.Analytics;
import com.welvilio.signl4.utils.Haptics;
import com.welvilio.signl4.utils.HelpCardsPrefs;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PeersActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Item>> {

    /**
     * Its getSyncCount is the limit compared with the peer count to enable or disable the invite
     * button.
     */
    SyncManager licenseChecker;

    HasPermission permissionChecker;

    ImageLoader imageLoader;

    /**
     * Shared by the loader, the adapter and the refresh paths: it supplies the members, sends
     * re-invites through updateChannel and is asked to refresh through setEnabled.
     */
    MessageManager peerRepository;

    UserManager userManager;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;

    private PeersAdapter adapter;
    /**
     * Id of the peer to select after the next load. It is set from the launching intent or by
     * selecting a peer, and it is not cleared after use, so later reloads select that peer again.
     */
    private String pendingPeerId;
    /**
     * Decided once in onCreate and read by setupRecyclerView, the invite dialog, the re-invite
     * action and both loader callbacks, so it must be set before setupRecyclerView runs.
     */
    private boolean canInvite = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle params = new Bundle();
            params.putString("contact_channel", contactChannelName(requestCode));
            Analytics.instance.logEventWithParams("contact_peer", params);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because permissionChecker, peerRepository and imageLoader are read a
        // few lines below.
        getActivityComponent().inject(this);

        setContentView(R.layout.activity_peers);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setHomeAsUpEnabled(true);

        // The allowed flag of the TEAM_MANAGE_USERS check governs swipe handling, the invite
        // button, the help card and re-invites for this whole activity instance.
        canInvite =
                permissionChecker.executeSync(new HasPermission.Params(PermissionType
                        .TEAM_MANAGE_USERS)).getAllowed();

        // The adapter is created before setupRecyclerView, which registers listeners on it and
        // attaches it to the list.
        adapter = new PeersAdapter(this, peerRepository, imageLoader, canInvite);

        setupRefreshLayout();
        setupRecyclerView();

        final Intent intent = getIntent();
        if (intent != null) {
            // A peer id passed by the caller is selected and scrolled to once the first load
            // finishes.
            pendingPeerId = intent.getStringExtra("EXTRA_STRING_CLICKED_PEER_ID");
        }

        // forceLoad is needed because PeersLoader.onStartLoading loads only when its content has
        // changed, which is not the case for a new loader.
        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.peers_recycler_view);

        // If the layout lacks the list view, setup is skipped entirely, including the adapter
        // listeners.
        if (this.recyclerView != null) {
            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Swipe handling exists only for users allowed to invite; a swiped position goes to
            // refreshItem, which hands it to adapter.scheduleInvite.
            if (canInvite) {
                final SwipeToDeleteCallback swipeHandler = new SwipeToDeleteCallback();
                swipeHandler.initialize(this, this::refreshItem);
                new ItemTouchHelper(swipeHandler).attachToRecyclerView(recyclerView);
            }

            adapter.setPeerListener(
                    new PeersAdapter.OnPeerActionListener() {
                        @Override
                        public boolean onPeerAction(PeerItem item, int action) {
                            // Returns true for a handled action. Unmatched actions, and message or
                            // phone actions on non-Peer items, reach the final return false.
                            switch (action) {
                                case (R.id.peers_item_action_message):
                                    if (item instanceof Peer) {
                                        Bundle params = new Bundle();
                                        params.putString("action", "sms");
                                        Analytics.instance.logEventWithParams(
                                                "peer_contact", params);

                                        Peer peer = (Peer) item;
                                        final Intent sendIntent =
                                                new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.fromParts("sms", peer.phone, null));
                                        startActivityForResult(
                                                sendIntent, 30);
                                        return true;
                                    }
                                    break;

                                case (R.id.peers_item_action_phone):
                                    if (item instanceof Peer) {
                                        Bundle params = new Bundle();
                                        params.putString("action", "phone");
                                        Analytics.instance.logEventWithParams(
                                                "peer_contact", params);

                                        Peer peer = (Peer) item;
                                        final Intent dialIntent =
                                                new Intent(
                                                        Intent.ACTION_DIAL,
                                                        Uri.fromParts("tel", peer.phone, null));
                                        // Request code 20 maps to "Phone" when the result is
                                        // logged.
                                        startActivityForResult(
                                                dialIntent, 20);
                                        return true;
                                    }
                                    break;

                                case (R.id.peers_item_action_email):
                                    // This runs for any PeerItem, using its displayName as the
                                    // recipient address, and opens a chooser with request code 10,
                                    // which is logged as "E-Mail".
                                    Bundle params = new Bundle();
                                    params.putString("action", "email");
                                    Analytics.instance.logEventWithParams("peer_contact", params);

                                    final Intent sendEmail = new Intent(Intent.ACTION_SEND);
                                    sendEmail.setType("message/rfc822");
                                    sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[] {item.displayName});
                                    final Intent chooser =
                                            Intent.createChooser(
                                                    sendEmail,
                                                    getString(R.string.peers_action_send_mail));
                                    startActivityForResult(
                                            chooser, 10);
                                    return true;

                                case (R.id.peers_invited_item_action_reinvite):
                                    // Re-inviting is refused outright without invite rights, and
                                    // it applies only to InvitedPeer items.
                                    if (!canInvite) {
                                        return false;
                                    }

                                    if (item instanceof InvitedPeer) {
                                        UserContext user = UserContext.INSTANCE;
                                        // Requires a valid user context and a non-empty display
                                        // name; otherwise an unknown-error toast is shown and
                                        // nothing is sent.
                                        boolean validProfile = user.isValid() && !TextUtils.isEmpty(item.displayName);
                                        if (!validProfile) {
                                            final Toast toast =
                                                    Toast.makeText(
                                                            PeersActivity.this,
                                                            R.string.error_unknown_error,
                                                            Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {
                                            final InvitedPeer peer = (InvitedPeer) item;

                                            Haptics.instance.vibrateLight();
                                            // Sends the re-invite for the current team and the
                                            // peer's display name, then confirms with a toast
                                            // naming the peer.
                                            peerRepository.updateChannel(
                                                    user.getTeamId(), peer.displayName);
                                            final Toast toast =
                                                    Toast.makeText(
                                                            PeersActivity.this,
                                                            getString(
                                                                    R.string
                                                                            .peers_action_reinvite_sent,
                                                                    peer.displayName),
                                                            Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                    }
                                    break;
                            }

                            return false;
                        }

                        @Override
                        public void onPeerSelected(PeerItem selected, PeerItem previous) {
                            if ((previous == null) || (selected == previous)) {
                                selected.editable = !selected.editable;
                                adapter.update(selected);
                            } else {
                                pendingPeerId = selected.id;
                                previous.editable = false;
                                adapter.update(previous);

                                selected.editable = true;
                                adapter.update(selected);
                            }
                        }
                    });

            // The invite button opens showInviteDialog, and tapping the help card dismisses it
            // through handleHelpClick.
            adapter.setInviteListener(this::showInviteDialog);
            adapter.setHelpListener(this::handleHelpClick);
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.peers_refresh_layout);
        if (refreshLayout != null) {
            // The spinner started by the pull is stopped by the FILTER_PEERS_LOADED_COMPLETE
            // receiver, not here.
            refreshLayout.setOnRefreshListener(this::reloadPeers);
        }
    }

    private void refreshItem(int position) {
        adapter.scheduleInvite(position);
    }

    /**
     * Checked again here, so the dialog never opens without invite rights, whatever item triggered
     * it.
     */
    private void showInviteDialog() {
        if (!canInvite) {
            return;
        }

        InviteDialog dialog = new InviteDialog();
        Bundle arguments = new Bundle();

        dialog.setArguments(arguments);
        dialog.setListener(new InviteDialog.InviteCallback() {
            @Override
            public void onInvite(View view, String phonenumber) {
                // Confirming the dialog asks the repository to refresh for the current user, the
                // same call as pull-to-refresh; the entered number is not passed on.
                peerRepository.setEnabled(true, UserContext.INSTANCE.getUserId());
            }
        });

        dialog.show(getSupportFragmentManager(), "invitePeer");
    }

    private void handleHelpClick(InviteHelpItem peerHelpItem) {
        // Records the card's code, 16, as read so that onLoadFinished stops adding the card, and
        // removes it from the list at once without reloading.
        HelpCardsPrefs.addHelpCardsRead(this, peerHelpItem.getItemCode());
        adapter.remove(peerHelpItem);
    }

    private void reloadPeers() {
        peerRepository.setEnabled(true, UserContext.INSTANCE.getUserId());
    }

    @Override
    public void onLoaderReset(Loader<List<Item>> loader) {
        List<Item> items = new ArrayList<Item>();

        if (canInvite) {
            InviteButtonItem invite = new InviteButtonItem();
            invite.setEnabled(items.size() < licenseChecker.getSyncCount());
            items.add(invite);
        }

        adapter.replaceAll(items);
    }

    @Override
    public void onLoadFinished(Loader<List<Item>> loader, List<Item> data) {
        // The peer count is taken before the button is added: with a getSyncCount of 5, four
        // loaded peers enable the button and five disable it. The help card is added only along
        // with the button, and only while code 16 is unread.
        if (canInvite) {
            InviteButtonItem invite = new InviteButtonItem();
            invite.setEnabled(data.size() < licenseChecker.getSyncCount());
            data.add(invite);
            if (HelpCardsPrefs.isHelpCardUnread(
                    this, 16)) {
                data.add(new InviteHelpItem(getString(R.string.peers_help_invite)));
            }
        }
        adapter.replaceAll(data);

        // A pending peer is scrolled to and opened only if the adapter finds it and the row holds
        // a Peer; that peer is also set as the adapter's selected peer.
        if (!TextUtils.isEmpty(pendingPeerId)) {
            final int position = adapter.indexOfPeer(pendingPeerId);

            if (position > -1) {
                recyclerView.scrollToPosition(position);
                final Peer selected = adapter.peerAt(position);
                if (selected != null) {
                    selected.editable = true;
                    adapter.update(selected);
                    adapter.setSelectedPeer(selected);
                }
            }
        } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each time the screen becomes visible a refresh is requested; the list reloads only when
        // the FILTER_PEERS_LOADED_COMPLETE broadcast reports success.
        peerRepository.setEnabled(true, UserContext.INSTANCE.getUserId());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void registerReceivers() {
        registerReceiver("FILTER_PEERS_LOADED_COMPLETE",
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getBooleanExtra(
                                "EXTRA_BOOL_PEERS_LOADED_SUCCESS", false)) {
                            getSupportLoaderManager().restartLoader(0, null, PeersActivity.this)
                                    .forceLoad();
                        }

                        // Runs whether or not the load succeeded, so a failed refresh still ends
                        // the pull-to-refresh spinner.
                        refreshLayout.setRefreshing(false);
                    }
                });

        registerReceiver("FILTER_PEER_UNINVITE_COMPLETE",
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getBooleanExtra(
                                "EXTRA_BOOL_PEER_UNINVITE_SUCCESS", false)) {
                            getSupportLoaderManager().restartLoader(0, null, PeersActivity.this)
                                    .forceLoad();
                        }
                    }
                });

        registerReceiver("FILTER_USER_PUNCH_UPDATE",
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        final String punchId =
                                intent.getStringExtra(
                                        "EXTRA_STRING_USER_PUNCH_UPDATE_ID");

                        // Missing extras default to pending, so the list reloads only for a
                        // settled punch update that names an id.
                        final boolean punchPending =
                                intent.getBooleanExtra(
                                        "EXTRA_BOOL_USER_PUNCH_PENDING", true);
                        if (!punchPending) {
                            if (!TextUtils.isEmpty(punchId)) {
                                getSupportLoaderManager().restartLoader(0, null, PeersActivity.this)
                                        .forceLoad();
                            }
                        }
                    }
                });
    }

    @Override
    public Loader<List<Item>> onCreateLoader(int id, Bundle args) {
        return new PeersLoader(this, peerRepository);
    }

    /**
     * Maps the request codes used by the contact actions to analytics names; any other code gives
     * "unknown".
     */
    private String contactChannelName(int requestCode) {

        switch (requestCode) {
            case 20:
                return "Phone";
            case 30:
                return "SMS";
            case 10:
                return "E-Mail";
        }

        return "unknown";
    }
}
