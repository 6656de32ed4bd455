/*
 * Binds a single sorted list of peers, invited peers, a help card and an invite button to
 * RecyclerView rows, choosing each holder from the item's layout id. Clicks go to the registered
 * listeners, and the peer and invited holders also record the clicked item as selectedPeer,
 * passing the previous one along. scheduleInvite flags an invited row as pendingDelete and posts a
 * 5-second runnable that calls markRead on the MessageManager and removes the row; the undo button
 * cancels that runnable through pendingRunnables. Name and action alphas follow each item's
 * editable flag.
 */
package com.welvilio.signl4.ui.peers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SortedList;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseViewHolder;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.adapters.ItemDiffCallback;
import com.welvilio.signl4.adapters.SortedListAdapter;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.ui.controls.CircleView;
import com.welvilio.signl4.utils.DateFormatter;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PeersAdapter extends SortedListAdapter<BaseViewHolder> {

    private OnInviteClickListener inviteListener;

    private OnHelpCloseListener helpListener;

    private OnPeerActionListener peerListener;

    /**
     * Last clicked row; handed to onPeerSelected as the previous selection before it is replaced,
     * and settable from outside through setSelectedPeer.
     */
    private PeerItem selectedPeer;

    private final MessageManager invitationManager;

    /**
     * Ids of invited rows that scheduleInvite has put on a delayed send; undo takes an id back
     * out.
     */
    private List<String> pendingIds = new ArrayList<>();

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * adapter, and the delayed sends run there.
     */
    private Handler handler = new Handler();

    /**
     * Maps an invited id to its posted runnable so undo can cancel exactly that callback;
     * scheduling the same id again overwrites the entry.
     */
    private HashMap<String, Runnable> pendingRunnables = new HashMap<>();

    private final ImageLoader imageLoader;

    private final int blueColor;

    private final int whiteColor;

    private final int orangeColor;

    private final int darkGreyColor;

    /**
     * Platform short animation time in milliseconds, used for every alpha fade in the holders.
     */
    private final int animDuration;

    /**
     * Taken from the constructor's editable argument; the reinvite circle shows only when this and
     * the row's own editable flag are both true.
     */
    private boolean allowReinvite = false;

    public PeersAdapter(Context context, MessageManager invitationManager, ImageLoader imageLoader, boolean editable) {
        super(context);
        this.invitationManager = invitationManager;
        this.imageLoader = imageLoader;
        this.allowReinvite = editable;
        this.blueColor = ContextCompat.getColor(context, R.color.blue);
        this.whiteColor = ContextCompat.getColor(context, R.color.white);
        this.orangeColor = ContextCompat.getColor(context, R.color.orange);
        this.darkGreyColor = ContextCompat.getColor(context, R.color.darkGrey);
        this.animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Every row type shares this one SortedList; its ordering and change checks come from
        // ItemDiffCallback, which is given this adapter.
        items = new SortedList<>(Item.class, new ItemDiffCallback(this));
    }

    /**
     * Runs 5 seconds after scheduleInvite unless undone: it calls markRead with the current team
     * id and the row's display name, then removes the row from the list.
     */
    private void sendInvite(InvitedPeer invitedPeer) {
        invitationManager.markRead(UserContext.getTeamId(), invitedPeer.displayName);
        remove(invitedPeer);
    }

    /**
     * Linear scan by id over the sorted list, returning -1 when nothing matches; each item needs a
     * non-null id for the equals call.
     */
    public int indexOfPeer(String id) {
        int count = items.size();
        for(int i = 0; i < count; i++) {
            Item item = items.get(i);
            if (item.id.equals(id))
                return i;
        }
        return -1;
    }

    public Peer peerAt(int indexOfSelectedPeer) {
        Item item = items.get(indexOfSelectedPeer);
        // Returns null unless the row uses the item_peer layout, so invited, help and invite rows
        // give null instead of failing the cast.
        return  (item != null && item.getViewType() == R.layout.item_peer) ? (Peer) item : null;
    }

    /**
     * Holder for a Peer row; the whole row and its three action circles share one click handler.
     */
    public class PeerViewHolder extends BaseViewHolder<Peer> implements View.OnClickListener {
        private final CircleView circle;

        private final TextView nameView;
        private final TextView dutyHoursView;
        private final CircleView phoneButton;
        private final CircleView emailButton;
        private final CircleView messageButton;

        private Peer peer;
        private final int textSize;

        public PeerViewHolder(View itemView) {
            super(itemView);
            circle = itemView.findViewById(R.id.peers_item_circle);
            nameView = itemView.findViewById(R.id.peers_item_name);

            dutyHoursView = itemView.findViewById(R.id.peers_item_duty_hours);
            phoneButton = itemView.findViewById(R.id.peers_item_action_phone);
            emailButton = itemView.findViewById(R.id.peers_item_action_email);
            messageButton = itemView.findViewById(R.id.peers_item_action_message);

            itemView.setOnClickListener(this);

            phoneButton.setOnClickListener(this);
            emailButton.setOnClickListener(this);
            messageButton.setOnClickListener(this);
            textSize = itemView.getResources().getDimensionPixelSize(R.dimen.textsize_S);
        }

        private void updateActionsAlpha(boolean isItemChanged) {
            // Phone and message actions appear only when a phone number exists; email is visible
            // in every case.
            boolean hasPhone = !TextUtils.isEmpty(peer.phone);
            phoneButton.setVisibility(hasPhone? View.VISIBLE: View.GONE);
            emailButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(hasPhone? View.VISIBLE: View.GONE);
            // Fades run only when the holder is rebound to a peer with a different id; otherwise
            // alpha jumps straight to its end value. Edit mode hides the name and duty text and
            // shows the actions.
            if (isItemChanged) {
                nameView.animate().alpha(peer.editable ? 0f : 1f).setDuration(animDuration);
                dutyHoursView.animate().alpha(peer.editable ? 0f : 1f).setDuration(animDuration);
                phoneButton.animate().alpha(peer.editable ? 1f : 0f).setDuration(animDuration);
                emailButton.animate().alpha(peer.editable ? 1f : 0f).setDuration(animDuration);
                messageButton.animate().alpha(peer.editable ? 1f : 0f).setDuration(animDuration);
            } else {
                nameView.setAlpha(peer.editable ? 0f : 1f);
                dutyHoursView.setAlpha(peer.editable ? 0f : 1f);
                phoneButton.setAlpha(peer.editable ? 1f : 0f);
                emailButton.setAlpha(peer.editable ? 1f : 0f);
                messageButton.setAlpha(peer.editable ? 1f : 0f);
            }
        }

        @Override
        public void bind(Peer item) {
            // True only when a previous peer exists and its id differs from the new one; the first
            // bind on a holder gives false.
            boolean isItemChanged = this.peer != null && item != null? !this.peer.id.equals(item.id): false;
            this.peer = item;
            updateActionsAlpha(isItemChanged);

            nameView.setText(item.name);
            // A null or non-positive duty shows "0m"; otherwise, for example, 90 minutes becomes
            // 5,400,000 ms before being passed to DateFormatter.
            String hourString = item.dutyMinutes != null && item.dutyMinutes > 0 ? DateFormatter.formatDuration(TimeUnit.MINUTES.toMillis(item.dutyMinutes)) : "0m";
            String text =context.getString(R.string.peers_on_duty_label, hourString);
            Spannable spanText = new SpannableString(text);
            // Both spans cover only the first hourString.length() characters, so the string
            // resource must begin with the formatted duration for the size and color to land on
            // it.
            spanText.setSpan(new AbsoluteSizeSpan(textSize), 0, hourString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(whiteColor), 0, hourString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            dutyHoursView.setText(spanText);
            circle.setCircleColor(item.color);
            // On-duty peers get the blue glow theme; others glow orange when highlighted and blue
            // otherwise.
            if (item.onDuty) {
                circle.applyGlowTheme(item.showInitials,R.color.blue, true);
            } else {
                circle.setGlow(item.showInitials,item.highlighted ? R.color.orange: R.color.blue);
            }

            // With an update time the avatar is loaded by id, with the timestamp passed along;
            // without one a half-scale anonymous icon tinted with the peer's color is shown.
            if (item.updatedAt != null)
                imageLoader.loadCircleById(item.id, item.updatedAt.getTime(), circle);
            else {
                circle.setImageResourceWithScale(R.drawable.svg_anonymous, 0.5f);
                circle.setImageColor(item.color);
            }
        }

        @Override
        public void onClick(View view) {
            // In edit mode the listener can consume the tap by returning true, which skips
            // selection; otherwise onPeerSelected gets the prior selection, and selectedPeer is
            // updated even when no listener is set.
            if (this.peer.editable && peerListener != null && peerListener.onPeerAction(peer, view.getId()))
                return;
            if (peerListener != null)
                peerListener.onPeerSelected(peer, selectedPeer);
            selectedPeer = this.peer;
        }
    }

    /**
     * Holder for an invited row; the row itself and the reinvite circle share one click handler,
     * while the undo button gets its listener in bind.
     */
    public class InvitedViewHolder extends BaseViewHolder<InvitedPeer> implements View.OnClickListener {
        private final CardView card;
        private final CircleView circle;

        private final TextView nameView;
        private final TextView labelView;
        private final CircleView reinviteCircle;
        private final TextView deletedText;
        private final Button undoButton;

        private InvitedPeer invitedPeer;

        public InvitedViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.peers_invited_item_card);
            circle = itemView.findViewById(R.id.peers_invited_item_circle);
            nameView = itemView.findViewById(R.id.peers_invited_item_name);
            labelView = itemView.findViewById(R.id.peers_invited_item_label);
            reinviteCircle = itemView.findViewById(R.id.peers_invited_item_action_reinvite);
            deletedText = itemView.findViewById(R.id.peers_invited_item_deleted_text);
            undoButton = itemView.findViewById(R.id.peers_invited_item_undo);
            itemView.setOnClickListener(this);
            reinviteCircle.setOnClickListener(this);
        }

        /**
         * The runnable is removed from the map and the handler first, so sendInvite cannot fire
         * after the row is restored; clearing the flag and calling update then redraws the row in
         * its normal state.
         */
        private void onUndoClick(View view) {
            // cancel the scheduled invite and restore the item
            Runnable runnable = pendingRunnables.get(invitedPeer.id);
            pendingRunnables.remove(invitedPeer.id);
            if (runnable != null)
                handler.removeCallbacks(runnable);
            pendingIds.remove(invitedPeer.id);
            invitedPeer.pendingDelete = false;
            update(invitedPeer);
        }

        private void updateAlpha(boolean isItemChanged) {
            reinviteCircle.setVisibility(View.VISIBLE);
            // A pending row hides its name, label and reinvite circle outright and skips the
            // edit-mode logic below.
            if (invitedPeer.pendingDelete) {
                nameView.setAlpha(0f);
                labelView.setAlpha(0f);
                reinviteCircle.setAlpha(0f);
                return;
            }
            // The reinvite circle replaces the name and label only when both the row and the
            // adapter allow it.
            boolean reinviteAction = invitedPeer.editable && allowReinvite;
            if (isItemChanged) {

                nameView.animate().alpha(reinviteAction ? 0f : 1f).setDuration(animDuration);
                labelView.animate().alpha(reinviteAction  ? 0f : 1f).setDuration(animDuration);
                reinviteCircle.animate().alpha(reinviteAction  ? 1f : 0f).setDuration(animDuration);
            } else {
                nameView.setAlpha(reinviteAction  ? 0f : 1f);
                labelView.setAlpha(reinviteAction  ? 0f : 1f);
                reinviteCircle.setAlpha(reinviteAction  ? 1f : 0f);
            }
        }

        @Override
        public void bind(InvitedPeer item) {
            boolean isItemChanged = invitedPeer != null && item != null? !invitedPeer.id.equals(item.id): false;
            this.invitedPeer = item;
            updateAlpha(isItemChanged);

            nameView.setText(item.displayName);
            // The pending state swaps the grey card for an orange one with the deleted text and
            // undo button. The undo lambda reads the holder's invitedPeer field when it is tapped,
            // so it acts on whichever row is bound at that moment.
            if (item.pendingDelete) {
                card.setCardBackgroundColor(orangeColor);
                circle.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                labelView.setVisibility(View.GONE);
                deletedText.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.VISIBLE);
                undoButton.setOnClickListener(view -> onUndoClick(view));
            } else {
                card.setCardBackgroundColor(darkGreyColor);
                circle.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                deletedText.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
            }
        }

        /**
         * Read by SwipeToDeleteCallback.getSwipeDirs, so a row that is already pending cannot be
         * swiped again.
         */
        public boolean isSwipeable() {
            return !this.invitedPeer.pendingDelete;
        }

        @Override
        public void onClick(View view) {
            // A reinvite tap in edit mode goes to onPeerAction without changing the selection, and
            // its boolean result is ignored here; any other tap selects the row.
            if (this.invitedPeer.editable && view.getId() == R.id.peers_invited_item_action_reinvite && peerListener != null) {
                peerListener.onPeerAction(this.invitedPeer, R.id.peers_invited_item_action_reinvite);
            } else {
                if (peerListener != null)
                    peerListener.onPeerSelected(this.invitedPeer, selectedPeer);
                selectedPeer = this.invitedPeer;
            }
        }
    }

    /**
     * Shows the help text and reports close taps with the bound item; this adapter does not remove
     * the card itself.
     */
    class HelpViewHolder extends BaseViewHolder<InviteHelpItem> implements View.OnClickListener {
        private final TextView textView;
        private final ImageButton closeButton;

        private InviteHelpItem helpItem;

        public HelpViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_help_text);
            this.closeButton = itemView.findViewById(R.id.item_help_close);
            closeButton.setOnClickListener(this);
        }

        @Override
        public void bind(InviteHelpItem item) {
            this.helpItem = item;
            textView.setText(item.getHelpText());
        }

        @Override
        public void onClick(View view) {
            if (PeersAdapter.this.helpListener != null)
                helpListener.onClose(helpItem);
        }
    }

    public class InviteViewHolder extends BaseViewHolder<InviteButtonItem> implements View.OnClickListener {
        CircleView circle;
        TextView nameView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            circle = itemView.findViewById(R.id.peers_item_invite_circle);
            nameView = itemView.findViewById(R.id.peers_item_invite_name);

            circle.setCircleColor(ContextCompat.getColor(context, R.color.white));
            circle.setImageColor(ContextCompat.getColor(context, R.color.white));
        }

        @Override
        public void bind(InviteButtonItem item) {
            // The disabled state detaches the click listener and greys the circle and label, so
            // taps do nothing until the holder is rebound with an enabled item.
            if (item.isEnabled()) {
                itemView.setOnClickListener(this);
                circle.setCircleColor(ContextCompat.getColor(context, R.color.white));
                circle.setImageColor(ContextCompat.getColor(context, R.color.white));
                nameView.setTextColor(Color.WHITE);
            } else {
                itemView.setOnClickListener(null);
                circle.setCircleColor(ContextCompat.getColor(context, R.color.brightGrey));
                circle.setImageColor(ContextCompat.getColor(context, R.color.brightGrey));
                nameView.setTextColor(ContextCompat.getColor(context, R.color.brightGrey));
            }
        }

        @Override
        public void onClick(View view) {
            if (PeersAdapter.this.inviteListener != null)
                inviteListener.onInviteClick();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType, parent, false);
        // viewType is the layout id returned by each item's getViewType, so one id drives both
        // inflation and holder choice; any layout not listed here gets an InviteViewHolder.
        switch (viewType) {
            case R.layout.item_peer:
                return new PeersAdapter.PeerViewHolder(itemView);
            case R.layout.item_peer_invited:
                return new PeersAdapter.InvitedViewHolder(itemView);
            case R.layout.item_help:
                return new PeersAdapter.HelpViewHolder(itemView);
            default:
                return new PeersAdapter.InviteViewHolder(itemView);
        }
    }

    public void scheduleInvite(int position) {
        Item item = items.get(position);
        // A position holding anything other than an InvitedPeer is ignored.
        if (!(item instanceof InvitedPeer))
            return;
        InvitedPeer invitedPeer = (InvitedPeer) item;
        // The flag is set and update called first so the row redraws as pending at once. The send
        // runs 5000 ms later on the handler, and the runnable is stored under the id so undo can
        // cancel it.
        invitedPeer.pendingDelete = true;
        pendingIds.add(invitedPeer.id);
        update(invitedPeer);
        Runnable handler1 = () -> {
            sendInvite(invitedPeer);
        };
        handler.postDelayed(handler1, 5000);
        pendingRunnables.put(invitedPeer.id,  handler1);
    }

    public void setSelectedPeer(Peer peer) {
        selectedPeer = peer;
    }

    public void setInviteListener(OnInviteClickListener listener) {
        this.inviteListener = listener;
    }

    public void setHelpListener(OnHelpCloseListener listener) {
        this.helpListener = listener;
    }

    public void setPeerListener(OnPeerActionListener listener) {
        this.peerListener = listener;
    }



    public interface OnInviteClickListener {

        void onInviteClick();

    }

    public interface OnHelpCloseListener {

        void onClose(InviteHelpItem item);
    }

    /**
     * onPeerAction returns true when it handled the action, and PeerViewHolder then skips
     * selection.
     */
    public interface OnPeerActionListener {

        void onPeerSelected(PeerItem item, PeerItem selectedItem);

        boolean onPeerAction(PeerItem item, int actionId);
    }
}
