/*
 * Feeds dashboard cards from a SortedList of Items into a RecyclerView. An item's view type is its
 * layout resource id: getItemViewType reads it, onCreateViewHolder inflates that layout and picks
 * the holder class by it, and addItems hands it on as a change payload that the payload bind
 * matches to refresh alert and user cards in place. Click listeners are stored here and passed
 * into each holder when it is created.
 */
package com.welvilio.signl4.ui.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.SortedList;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseViewHolder;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.adapters.ItemDiffCallback;
import com.welvilio.signl4.adapters.SortedListAdapter;
import com.welvilio.signl4.adapters.TextAutoComplete;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.dashboard.alerts.AlertsCard;
import com.welvilio.signl4.ui.dashboard.alerts.AlertsCardViewHolder;
import com.welvilio.signl4.ui.dashboard.alerts.AlertsCardViewHolder.AlertActionListener;
import com.welvilio.signl4.ui.dashboard.notification.NotificationViewHolder;
import com.welvilio.signl4.ui.dashboard.peers.PeersViewHolder;
import com.welvilio.signl4.ui.dashboard.triggeralert.TriggerAlertCallback;
import com.welvilio.signl4.ui.dashboard.triggeralert.TriggerAlertViewHolder;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserAdapter;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserViewHolder2;
import com.welvilio.signl4.ui.dashboard.user.UserCardModel;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.List;

public class DashboardAdapter extends SortedListAdapter<BaseViewHolder> {


    /**
     * Shared by every user-card holder; setUserStatusListener writes its listener there.
     */
    private final DashboardUserAdapter userStatusSource;
    private final ImageLoader imageLoader;
    private final UserManager dataManager;
    private final GetUserUseCase preferences;
    private final TextAutoComplete resourceProvider;

    private AlertActionListener alertListener;
    private HelpViewHolder.OnHelpClickListener helpListener;
    private NotificationViewHolder.OnNotificationClickListener statusListener;
    private PeersViewHolder.PeersCallback peerListener;
    private TriggerAlertCallback triggerListener;

    DashboardAdapter(Context context, DashboardUserAdapter userStatusSource, ImageLoader imageLoader, UserManager dataManager, GetUserUseCase preferences, TextAutoComplete resourceProvider) {
        super(context);
        this.userStatusSource = userStatusSource;
        this.imageLoader = imageLoader;
        this.dataManager = dataManager;
        this.preferences = preferences;
        this.resourceProvider = resourceProvider;

        // The callback receives this adapter; the list's order and change notices come from
        // ItemDiffCallback.
        items = new SortedList<>(Item.class, new ItemDiffCallback(this));
    }

    /**
     * Linear scan comparing ids with equals; returns null when no item matches.
     */
    public Item findItem(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(id)) {
                return items.get(i);
            }
        }
        return null;
    }

    public void addItems(List<DashboardItem> items) {
        for (Item item : items) {
            // The view type doubles as the payload, which is the value the payload switch in
            // onBindViewHolder matches on.
            addOrUpdateWithPayload(item, item.getViewType());
        }
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // No payload means a full bind through the two-argument overload.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            // Every payload must be an Integer, or the cast fails; payloads other than the alerts
            // and user layouts are ignored.
            for (int payload : (List<Integer>)(List)payloads) {
                switch (payload) {
                    case R.layout.item_dashboard_alerts:
                        // The instanceof checks skip holders of another type at this position.
                        if (holder instanceof AlertsCardViewHolder) {
                            ((AlertsCardViewHolder)holder).updateAlerts((AlertsCard)items.get(position));
                        }
                        break;
                    case R.layout.item_dashboard_user_item:
                        if (holder instanceof DashboardUserViewHolder2) {
                            holder.bind((UserCardModel)items.get(position));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated directly.
        View view = inflater.inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_help:
                return new HelpViewHolder(view, helpListener);
            case R.layout.item_dashboard_alerts:
                return new AlertsCardViewHolder(view, imageLoader, alertListener);
            case R.layout.item_dashboard_peers:
                return new PeersViewHolder(view, imageLoader, peerListener);
            case R.layout.item_dashboard_trigger_alert:
                return new TriggerAlertViewHolder(view, imageLoader, triggerListener, resourceProvider);
            case R.layout.item_dashboard_user_item:
                return new DashboardUserViewHolder2(view, userStatusSource);
            // Any view type not listed above gets a NotificationViewHolder.
            default:
                return new NotificationViewHolder(view, dataManager, imageLoader, preferences, statusListener);
        }
    }

    /**
     * Listeners are only read when a holder is created, so set them before the list fills; holders
     * that already exist keep the old value.
     */
    void setAlertListener(AlertsCardViewHolder.AlertActionListener alertListener) {
        this.alertListener = alertListener;
    }

    void setHelpListener(HelpViewHolder.OnHelpClickListener helpListener) {
        this.helpListener = helpListener;
    }

    void setStatusListener(NotificationViewHolder.OnNotificationClickListener statusListener) {
        this.statusListener = statusListener;
    }

    void setPeerListener(PeersViewHolder.PeersCallback peerListener) {
        this.peerListener = peerListener;
    }

    void setTriggerListener(TriggerAlertCallback triggerListener) {
        this.triggerListener = triggerListener;
    }

    void setUserStatusListener(DashboardUserViewHolder2.PageListener userStatusListener) {
        // Unlike the other setters, this stores the listener on userStatusSource rather than in
        // this adapter.
        this.userStatusSource.setListener(userStatusListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Must be a layout resource id, since onCreateViewHolder inflates it.
        return items.get(position).getViewType();
    }
}
