/*
 * Builds the main dashboard screen, a single RecyclerView whose cards come from five loaders (ids
 * 1 to 5) that all merge their results into one DashboardAdapter. onCreate wires the injected
 * managers and use cases, the list and its listeners, and then starts the loaders, which onResume,
 * broadcast receivers and menu actions restart later. Card callbacks go out as popup menus,
 * duty-status updates, filtered AlertsActivity launches or alert sends. Sending an alert from the
 * trigger card can pass through a location-settings check, a one-shot location fix or a permission
 * request before createTriggerAlert runs. The help cards belonging to a section are removed
 * whenever that section's loader returns at most one item.
 */
package com.welvilio.signl4.ui.dashboard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.adapters.TextAutoComplete;
import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.repository.Notifications.NotificationKind;
import com.welvilio.signl4.domain.usecases.ResultCallback;
import com.welvilio.signl4.domain.usecases.UseCase;
import com.welvilio.signl4.usecases.categories.GetCategory;
import com.welvilio.signl4.usecases.permissions.HasPermission;
import com.welvilio.signl4.usecases.permissions.LoadAllPermissions;
import com.welvilio.signl4.usecases.push.SendPendingPushDeliveries;
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources;
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.usecases.users.LoadUpcomingDutiesUseCase;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.MessageManager;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.managers.auth.ReportManager;
import com.welvilio.signl4.managers.auth.SyncManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.account.AccountActivity;
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity;
import com.welvilio.signl4.ui.alerts.AlertsActivity;
import com.welvilio.signl4.ui.alerts.AlertsFilter;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity;
import com.welvilio.signl4.ui.dashboard.alerts.AlertsCardViewHolder;
import com.welvilio.signl4.ui.dashboard.alerts.AlertsLoader;
import com.welvilio.signl4.ui.dashboard.notification.DashboardNotificationsAsyncLoader;
import com.welvilio.signl4.ui.dashboard.notification.NotificationCard;
import com.welvilio.signl4.ui.dashboard.notification.NotificationViewHolder;
import com.welvilio.signl4.ui.dashboard.peers.DashboardPeersAsyncLoader;
import com.welvilio.signl4.ui.dashboard.peers.PeersViewHolder;
import com.welvilio.signl4.ui.dashboard.triggeralert.DashboardTriggerAlertAsyncLoader;
import com.welvilio.signl4.ui.dashboard.triggeralert.TriggerAlertCallback;
import com.welvilio.signl4.ui.dashboard.triggeralert.TriggerAlertCard;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserAdapter;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserAsyncLoader;
import com.welvilio.signl4.ui.dashboard.user.DashboardUserViewHolder2;
import com.welvilio.signl4.ui.dashboard.user.DutyTimer;
import com.welvilio.signl4.ui.peers.PeersActivity;
import com.welvilio.signl4.utils.Analytics;
import com.welvilio.signl4.utils.Clock;
import com.welvilio.signl4.utils.DefaultClock;
import com.welvilio.signl4.utils.Haptics;
import com.welvilio.signl4.utils.HelpCardsPrefs;
import com.welvilio.signl4.utils.LocalePrefs;
import com.welvilio.signl4.utils.LocationAlertPrefs;
import com.welvilio.signl4.utils.LogConfig;
import com.welvilio.signl4.utils.MaintenanceConfig;
import com.welvilio.signl4.utils.PermissionUtils;
import com.welvilio.signl4.utils.ReviewRequester;
import com.welvilio.signl4.utils.images.ImageLoader;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.TimeZone;

/**
 * Serves as the popup-menu click listener for every popup built here and as the callback for all
 * five dashboard loaders.
 */
public class DashboardActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, LoaderManager.LoaderCallbacks<List<DashboardItem>> {

    // Helper vars
    private final Clock filterStore = new DefaultClock();
    /**
     * Stopped in onPause.
     */
    private final DutyTimer liveUpdater = new DutyTimer();

    // Injected
    @Nullable
    public UserManager dashboardPrefs;
    @Nullable
    public MessageManager teamManager;
    @Nullable
    public TextRepository userSettings;
    @Nullable
    public ContactManager teamStore;
    @Nullable
    public PushManager notificationStore;
    @Nullable
    public SyncManager userRoles;
    @Nullable
    public DashboardUserAdapter dashboardCards;
    @Nullable
    public ReportManager reportManager;
    @Nullable
    public GetUserUseCase alertRepository;
    @Nullable
    public LoadAllPermissions teamSync;
    @Nullable
    public LoadTeamAlertSettingsUseCase peerSync;
    @Nullable
    public LoadEventSources userSync;
    @Nullable
    public HasPermission categoryRepository;
    @Nullable
    public GetCategory subscriptionRepository;
    @Nullable
    public SendPendingPushDeliveries pushRegistrar;
    @Nullable
    public AlertManager alertManager;
    @Nullable
    public ImageLoader imageLoader;
    @Nullable
    public MaintenanceConfig timeHelper;
    @Nullable
    public LoadUpcomingDutiesUseCase alertCounts;
    /**
     * Created in setupRecyclerView; every loader result, removal and help-card cleanup goes
     * through it.
     */
    @Nullable
    private DashboardAdapter dashboardAdapter;
    /**
     * True once the first fully visible row is no longer position 0. While it is true, finished
     * loads for loaders 1 and 2 do not jump the list back to the top.
     */
    private boolean isScrolled;
    @Nullable
    private LinearLayoutManager layoutManager;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created once and reused, and given each non-empty detail text after a successful alert send.
     */
    @Nullable
    private TextAutoComplete annotationSender;
    /**
     * Built in onCreate from the clock, the default shared preferences and notificationStore.
     */
    private ReviewRequester notifier;

    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for a single high-accuracy fix: 10000 ms interval, 5000 ms fastest interval, one
     * update. It first checks the device location settings. Success leads to
     * requestLocationUpdates and failure to handleLocationError. If location alerts are off or
     * fine location isn't granted, the card is sent at once with no location.
     */
    private void createAlertWithLocation(@NonNull TriggerAlertCard card) {
        if (!LocationAlertPrefs.INSTANCE.isAlertLocationEnabled() || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            createTriggerAlert(card, null);
            return;
        }

        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000L)
                .setFastestInterval(5000L)
                .setNumUpdates(1);
        LocationSettingsRequest.Builder bld = new LocationSettingsRequest.Builder();
        bld.addLocationRequest(locationRequest);
        Task<LocationSettingsResponse> locationResponse = LocationServices.getSettingsClient(this).checkLocationSettings(bld.build());
        // Both listeners are tied to this activity, so the Task API drops them when the activity
        // stops.
        locationResponse.addOnSuccessListener(this, locationSettingsResponse ->
                requestLocationUpdates(locationRequest, card, locationSettingsResponse));
        locationResponse.addOnFailureListener(this, e -> handleLocationError(card, e));
    }

    /**
     * Runs the event-source use case for the current subscription and, on success, restarts loader
     * 5 so the trigger card is built again. An error is ignored and no reload follows.
     */
    private void fetchUserAlerts() {
        LoadEventSources.Params params = new LoadEventSources.Params(UserContext.INSTANCE.getSubscriptionId());
        userSync.executeAsync(params, new UseCase.Callback<LoadEventSources.Result>() {
            @Override
            public void onSuccess(LoadEventSources.Result result) {
                LoaderManager.getInstance(DashboardActivity.this).restartLoader(5, null, DashboardActivity.this).forceLoad();
            }

            @Override
            public void onError() {
            }
        });
    }

    @Nullable
    private TriggerAlertCard findTriggerAlertCard() {
        // Returns null when no item has the fixed trigger-card id, or when that item is not a
        // TriggerAlertCard.
        final Item anyCard = dashboardAdapter.findItem("DASHBOARD_TRIGGER_ALERT_CARD_ID");
        if (anyCard instanceof TriggerAlertCard) {
            return (TriggerAlertCard) anyCard;
        }
        return null;
    }

    /**
     * Null or empty ids are ignored. The store lookup runs on a background thread via
     * AsyncTask.execute, and handleNotificationUpdate returns to the UI thread for any adapter
     * change.
     */
    private void loadNotificationById(@Nullable String notificationId) {
        if (TextUtils.isEmpty(notificationId))
            return;

        AsyncTask.execute(() -> handleNotificationUpdate(notificationId));
    }

    /**
     * Needs the injected fields, since the adapter receives them. If the layout has no
     * dashboard_recycler_view, it returns before creating the adapter or any listener.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.dashboard_recycler_view);
        if (recyclerView == null) return;

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                // Always reuse the existing view holder on updates
                return true;
            }
        });

        // Built only on the first call, so later calls keep the same instance and the text it has
        // collected.
        if (annotationSender == null) {
            annotationSender = new TextAutoComplete(getApplicationContext(), NotificationKind.NEW_ALERT, userSettings);
        }

        dashboardAdapter = new DashboardAdapter(this, dashboardCards, imageLoader, dashboardPrefs, alertRepository, annotationSender);
        dashboardAdapter.setStatusListener(DashboardActivity.this::onCardClicked);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // which also counts as scrolled. Example: with row 0 half off-screen, the first
                // complete row is 1, so isScrolled becomes true.
                isScrolled = layoutManager.findFirstCompletelyVisibleItemPosition() != 0;
            }
        });
        dashboardAdapter.setUserStatusListener(new DashboardUserViewHolder2.PageListener() {
            @Override
            public void onPageChanged() {
                UserContext userManager = UserContext.INSTANCE;
                // Same login guard as updateDutyStatus: without a valid UserContext no report is
                // saved.
                if (!userManager.isValid()) {
                    LogConfig.logger.warn("Cannot update user duty status, because user is not logged in properly.");
                    return;
                }

                reportManager.saveReport(userManager.getUserId(), userManager.getTeamId());
            }

            @Override
            public void onPageClick(View imageView, int dutyStatus) {
                if (imageView != null) {
                    showDutyPopupMenu(imageView, dutyStatus);
                }
            }
        });
        dashboardAdapter.setAlertListener(new AlertsCardViewHolder.AlertActionListener() {
            @Override
            public void onFilterClick(View anchor, AlertsFilter filterSettings) {
                showAlertPopupMenu(anchor, filterSettings);
            }

            @Override
            public void onConfirmedClick(int kind, long start, long end, boolean unreadOnly, int categoryId) {
                Intent intent = new Intent(DashboardActivity.this, AlertsActivity.class);
                AlertsFilter filterSettings = new AlertsFilter(kind, start, end, 2, categoryId, null);
                filterSettings.unreadOnly = unreadOnly;
                intent.putExtra("EXTRA_FILTER", filterSettings);
                startActivity(intent);
            }

            @Override
            public void onUnhandledClick(int kind, long start, long end, boolean unreadOnly, int categoryId) {
                final Intent intent = new Intent(DashboardActivity.this, AlertsActivity.class);
                final AlertsFilter filterSettings = new AlertsFilter(kind, start, end, 1, categoryId, null);
                filterSettings.unreadOnly = unreadOnly;
                intent.putExtra("EXTRA_FILTER", filterSettings);
                startActivity(intent);
            }

            @Override
            public void onChartClick(int kind, long start, long end, boolean unreadOnly, int categoryId, @Nullable String categoryName) {
                final Intent intent = new Intent(DashboardActivity.this, AlertsActivity.class);
                final AlertsFilter filterSettings = new AlertsFilter(kind, start, end, 0, categoryId, categoryName);
                filterSettings.unreadOnly = unreadOnly;
                intent.putExtra("EXTRA_FILTER", filterSettings);
                startActivity(intent);
            }
        });
        dashboardAdapter.setPeerListener(new PeersViewHolder.PeersCallback() {
            @Override
            public void onHelpClick() {
                startActivity(new Intent(DashboardActivity.this, PeersActivity.class));
            }

            @Override
            public void onPeerClick(String peerId) {
                Haptics.instance.vibrateLight();
                final Intent intent = new Intent(DashboardActivity.this, PeersActivity.class);
                intent.putExtra("EXTRA_STRING_CLICKED_PEER_ID", peerId);
                startActivity(intent);
            }
        });
        dashboardAdapter.setTriggerListener(new TriggerAlertCallback() {
            @Override
            public boolean send(@NonNull TriggerAlertCard card) {
                Haptics.instance.vibrateLight();
                if (card.alertType != 0 && LocationAlertPrefs.INSTANCE.isAlertLocationEnabled()) {
                    if (!hasLocationPermission()) {
                        requestLocationPermission();
                    } else
                        createAlertWithLocation(card);
                } else {
                    createTriggerAlert(card, null);
                }

                return true;
            }

            @Override
            public void showOptionsMenu(@NonNull View anchor) {
                // The pin or unpin label is chosen by isAuthenticated, the same value
                // toggleAlertVisibility reads when id 8 is clicked.
                showPinPopupMenu(anchor, dashboardPrefs.isAuthenticated());
            }
        });
        dashboardAdapter.setHelpListener(DashboardActivity.this::onAlertClicked);
        recyclerView.setAdapter(dashboardAdapter);
    }

    /**
     * Callbacks arrive on the calling thread's looper, which is the main thread here because this
     * runs from an activity-bound success listener. A null result still sends the alert, with no
     * location.
     */
    private void requestLocationUpdates(LocationRequest locationRequest, @NonNull TriggerAlertCard card, LocationSettingsResponse locationSettingsResponse) {
        // Request location update
        LogConfig.logger.info("Location settings are satisfied");
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult != null ? locationResult.getLastLocation() : null;
                createTriggerAlert(card, location);
            }
        }, Looper.myLooper());
    }

    private void handleLocationError(@NonNull TriggerAlertCard card, Exception e) {
        // Any failure that can't be resolved through a dialog sends the alert right away without
        // location.
        if (!(e instanceof ResolvableApiException)) {
            LogConfig.logger.error(e, "Error retrieving location settings");
            createTriggerAlert(card, null);
            return;
        }

        // Location settings are not satisfied, but this can be fixed
        // by showing the user a dialog.
        try {
            // Show the dialog by calling startResolutionForResult(),
            // and check the result in onActivityResult().
            ResolvableApiException resolvable = (ResolvableApiException) e;
            // Request code 1 is handled in onActivityResult, which decides whether to retry with
            // location.
            resolvable.startResolutionForResult(DashboardActivity.this, 1);
            return;
        } catch (IntentSender.SendIntentException sendEx) {
            // Fall back to sending the alert without location.
        }

        // Reached only when the resolution intent could not be started.
        LogConfig.logger.error(e, "Error retrieving location settings");
        createTriggerAlert(card, null);
    }

    private void restartAlertLoader() {
        // Loader id 1 falls through to the notifications loader in onCreateLoader.
        LoaderManager.getInstance(this).restartLoader(1, null, this).forceLoad();
    }

    private void handleNotificationUpdate(@NonNull String notificationId) {
        // A notification no longer in the store only loses its card. Otherwise, notifications
        // loader id 1 runs again. Both run on the UI thread.
        if (notificationStore.getPush(notificationId) == null) {
            runOnUiThread(() -> dashboardAdapter.removeById(notificationId));
        } else {
            runOnUiThread(this::restartAlertLoader);
        }
    }

    private void onCardClicked(@NonNull NotificationCard card) {
        // Level 3 with a sender opens the alert details, using the sender as the alert id, and
        // scrolls to annotations. Otherwise a review notification asks for a review. In every case
        // the card is then dismissed from both the adapter and the store.
        if (card.level == 3 && !TextUtils.isEmpty(card.sender)) {
            final Intent intent = new Intent(this, AlertDetailsActivity.class);
            intent.putExtra("EXTRA_STRING_ALERT_ID", card.sender);
            intent.putExtra("EXTRA_BOOL_SCROLL_TO_ANNOTATION", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (notifier.isReviewNotification(card.id)) {
            notifier.requestReview(this);
        }

        dismissCard(card);
    }

    private void onAlertClicked(@NonNull HelpItem item) {
        // Marking the help id as read comes before removal from the adapter.
        HelpCardsPrefs.addHelpCardsRead(this, item.getHelpId());
        dashboardAdapter.remove(item);
    }

    private void refreshAllData() {
        // Triggered by swipe-to-refresh. The spinner is turned off only in onLoadFinished().
        dashboardPrefs.clearUser();
        alertManager.acknowledgeAlert(UserContext.INSTANCE.getUserId(), UserContext.INSTANCE.getTeamId());
    }

    /**
     * Called from onStart on a background thread.
     */
    private void refreshCache() {
        notifier.sendReviewNotification(getApplicationContext());
    }

    /**
     * Returning true consumes the click, so the popup's shared listener (onMenuItemClick, id 5) is
     * not also called.
     */
    private boolean openAlertFilter(@NonNull AlertsFilter filterSettings, MenuItem item) {
        openAlertsFiltered(filterSettings);
        return true;
    }

    private void openAlertsFiltered(@NonNull AlertsFilter filterSettings) {
        final Intent intent = new Intent(this, AlertsActivity.class);
        intent.putExtra("EXTRA_FILTER", filterSettings);
        startActivity(intent);
    }

    private void openCategoryOverview() {
        final Intent intent = new Intent(DashboardActivity.this, CategoryOverviewActivity.class);
        startActivity(intent);
    }

    private boolean requestLocationPermission() {
        return PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 100);
    }

    /**
     * Ids 5, 6 and 7 match onMenuItemClick. The label for id 6 comes from the same isPremium value
     * that toggleCategoryCounts reads.
     */
    private void showAlertPopupMenu(View anchor, @NonNull AlertsFilter filterSettings) {
        final PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(this);
        MenuItem listItem = popup.getMenu().add(Menu.NONE, 5, 5, R.string.menu_dashboard_alerts_show_alerts);
        listItem.setOnMenuItemClickListener(item -> openAlertFilter(filterSettings, item));
        popup.getMenu().add(Menu.NONE, 7, 7, R.string.menu_dashboard_alert_edit_categories);

        boolean showNotifications = dashboardPrefs.isPremium();
        popup.getMenu().add(Menu.NONE, 6, 6, showNotifications ? R.string.menu_dashboard_alerts_show_category_counts : R.string.menu_dashboard_alerts_hide_category_counts);
        popup.show();
    }

    /**
     * Status 0 offers punch in (id 2), status 1 offers punch out (id 4), status 100 offers both.
     * Id 3 is added for 0 and 1 only when isSyncing is true. Any other status shows an empty
     * popup. onMenuItemClick maps 2, 3 and 4 to duty status 1, 2 and 0.
     */
    private void showDutyPopupMenu(View anchor, int dutyStatus) {
        final PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(this);
        switch (dutyStatus) {
            case 0: {
                popup.getMenu().add(1, 2, 2, R.string.dashboard_user_duty_punch_in);
                if (userRoles.isSyncing()) {
                    popup.getMenu().add(1, 3, 3, R.string.dashboard_user_duty_punch_manager);
                }
                break;
            }
            case 1: {
                if (userRoles.isSyncing()) {
                    popup.getMenu().add(1, 3, 3, R.string.dashboard_user_duty_punch_manager);
                }
                popup.getMenu().add(1, 4, 4, R.string.dashboard_user_duty_punch_out);
                break;
            }
            case 100: {
                popup.getMenu().add(1, 2, 2, R.string.dashboard_user_duty_punch_in);
                popup.getMenu().add(1, 4, 4, R.string.dashboard_user_duty_punch_out);
                break;
            }
        }

        popup.show();
    }

    private void showPinPopupMenu(View anchor, boolean pinOrUnpin) {
        final PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(this);
        // Id 8 is handled by toggleAlertVisibility.
        popup.getMenu().add(Menu.NONE, 8, 8, pinOrUnpin ? R.string.menu_dashboard_trigger_alert_unpin : R.string.menu_dashboard_trigger_alert_pin);
        popup.show();
    }

    /**
     * Drops the current trigger card and help card 8 when the new data is empty or its first item
     * differs in content, then adds the data. Example: one new card with different content removes
     * the old card and help 8, adds the new card, and help 8 is removed again because size is 1.
     */
    private void updateTriggerCardState(List<DashboardItem> data) {
        final Item anyCard = dashboardAdapter.findItem("DASHBOARD_TRIGGER_ALERT_CARD_ID");
        if (anyCard instanceof TriggerAlertCard) {
            if (data.size() <= 0) {
                dashboardAdapter.removeById("DASHBOARD_TRIGGER_ALERT_CARD_ID");
                dashboardAdapter.removeById(HelpItem.formatHelpId(8));
            } else {
                final Item firstCard = data.get(0);
                if (!((TriggerAlertCard) anyCard).hasSameContentAs(firstCard)) {
                    dashboardAdapter.removeById("DASHBOARD_TRIGGER_ALERT_CARD_ID");
                    dashboardAdapter.removeById(HelpItem.formatHelpId(8));
                }
            }
        }

        dashboardAdapter.addItems(data);
        if (data.size() == 1) {
            dashboardAdapter.removeById(HelpItem.formatHelpId(8));
        }
    }

    private void createTriggerAlert(@NonNull TriggerAlertCard card, @Nullable Location location) {
        // Only the length and whether a location was attached go to analytics. Example: detail
        // "Pump failure" logs message_length 12.
        final int contentLength = !TextUtils.isEmpty(card.detail) ? card.detail.length() : 0;
        final Bundle bundle = new Bundle();
        bundle.putInt("message_length", contentLength);
        bundle.putBoolean("location_added", location != null);
        Analytics.instance.logEventWithParams("signl_created", bundle);

        final String id = card.alertId;
        final String subject = card.getSubject(this);
        final String detail = card.detail != null ? card.detail : "";
        // alertType 2 marks the alert critical. Type 1 sends a non-critical alert but still goes
        // through the location flow in send.
        final boolean critical = card.alertType == 2;

        // The detail text is kept for autocomplete only when sendAlert reports success.
        if (alertManager.sendAlert(id, subject, detail, location, critical)) {
            if (!TextUtils.isEmpty(card.detail)) {
                annotationSender.addText(card.detail);
            }
        }
    }

    private void toggleCategoryCounts() {
        // Writes the negation of isPremium through setNotifications, then reloads loader 3 so the
        // alerts card is rebuilt.
        final boolean shouldHide = dashboardPrefs.isPremium();
        dashboardPrefs.setNotifications(!shouldHide);
        LoaderManager.getInstance(this).restartLoader(3, null, this).forceLoad();
    }

    private void updateDutyStatus(int dutyStatus) {
        UserContext userManager = UserContext.INSTANCE;
        // Without a valid UserContext the status change is dropped with only a warning.
        if (!userManager.isValid()) {
            LogConfig.logger.warn("Cannot update user duty status, because user is not logged in properly.");
            return;
        }

        reportManager.updateReport(userManager.getUserId(), userManager.getTeamId(), dutyStatus);
    }

    private void toggleAlertVisibility() {
        // Same pattern as toggleCategoryCounts: writes the negation of isAuthenticated, then
        // reloads the trigger-card loader (id 5).
        final boolean shouldHide = dashboardPrefs.isAuthenticated();
        dashboardPrefs.setSyncEnabled(!shouldHide);
        LoaderManager.getInstance(this).restartLoader(5, null, this).forceLoad();
    }

    @Override
    public Loader<List<DashboardItem>> onCreateLoader(int id, Bundle args) {
        // Ids 2 to 5 each get their own loader. Every other id, including 1, gets the
        // notifications loader.
        switch (id) {
            case 2:
                return new DashboardUserAsyncLoader(this, alertRepository, dashboardPrefs, reportManager, alertCounts);
            case 3:
                return new AlertsLoader(this, alertManager, notificationStore, dashboardPrefs);
            case 4:
                return new DashboardPeersAsyncLoader(this, teamManager);
            case 5:
                return new DashboardTriggerAlertAsyncLoader(this, dashboardPrefs, alertRepository, categoryRepository, subscriptionRepository, userSync);
        }
        return new DashboardNotificationsAsyncLoader(this, notificationStore, timeHelper);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<DashboardItem>> loader, List<DashboardItem> data) {
        // Each case merges its items into the adapter. A result of size 0 or 1 removes that
        // section's help card: 4 for peers, 2 for alerts and 1 for the user card. Help 8 for the
        // trigger card is handled in updateTriggerCardState.
        switch (loader.getId()) {
            case 5: {
                // Zeige Trigger-Karte
                if (data.size() > 0) {
                    updateTriggerCardState(data);
                } else {
                    updateTriggerCardState(data);
                    // An empty trigger result also fetches event sources, and that success path
                    // reloads loader 5.
                    fetchUserAlerts();
                }
                break;
            }
            case 4: {
                // Zeige Peers
                dashboardAdapter.addItems(data);
                if (data.size() <= 1) {
                    dashboardAdapter.removeById(HelpItem.formatHelpId(4));
                }

                break;
            }
            case 1: {
                // Zeige Benachrichtigungen
                dashboardAdapter.addItems(data);
                if (!isScrolled) {
                    recyclerView.scrollToPosition(0);
                }
                break;
            }
            case 3: {
                // Zeige Alarme
                dashboardAdapter.addItems(data);
                if (data.size() <= 1) {
                    dashboardAdapter.removeById(HelpItem.formatHelpId(2));
                }
                break;
            }
            case 2: {
                // Zeige User-Karte
                dashboardAdapter.addItems(data);
                if (data.size() <= 1) {
                    dashboardAdapter.removeById(HelpItem.formatHelpId(1));
                }
                if (!isScrolled) {
                    recyclerView.scrollToPosition(0);
                }

                break;
            }

        }

        // Runs after every loader result, so the first loader to finish stops the swipe-refresh
        // spinner.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<DashboardItem>> loader) {
    }

    /**
     * Removes the card both from the list and from notificationStore. Used by swipe-to-dismiss and
     * by onCardClicked.
     */
    public void dismissCard(NotificationCard card) {
        dashboardAdapter.remove(card);
        notificationStore.removePush(card.id);
    }

    public void removeNotifications(@NonNull List<String> ids) {
        // Ids not present in the adapter are passed to removeById as they are.
        for (String id : ids) {
            dashboardAdapter.removeById(id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from handleLocationError. On RESULT_OK this re-runs the location
        // flow for the trigger card now in the adapter, not the card first passed in; otherwise
        // that card is sent without a location. If no trigger card is present, nothing is sent.
        if (requestCode == 1) {
            final TriggerAlertCard card = findTriggerAlertCard();
            if (card != null) {
                if (resultCode == RESULT_OK) {
                    createAlertWithLocation(card);
                } else {
                    createTriggerAlert(card, null);
                }
            }
        }

        // The base class still receives every result, including request code 1.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the dashboard stays alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: injection first, because the ReviewRequester, the adapter and the loaders
        // all use injected fields. setupRecyclerView must come before the swipe helper is attached
        // to recyclerView.
        super.onCreate(savedInstanceState);
        getAppComponent().injectDashboardActivity(this);
        setContentView(R.layout.activity_dashboard);
        setSupportActionBar(findViewById(R.id.toolbar));
        setButtonVisible(false);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        notifier = new ReviewRequester(filterStore, prefs, notificationStore);

        refreshLayout = findViewById(R.id.dashboard_refresh_layout);
        refreshLayout.setOnRefreshListener(this::refreshAllData);
        setupRecyclerView();

        // add listener to support swipe-to-dismiss
        int swipeDirs = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
        // Passing 0 as drag flags disables moving. getSwipeDirs allows swiping only on
        // notification cards, and a swipe dismisses the card.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, swipeDirs) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return viewHolder instanceof NotificationViewHolder ? swipeDirs : 0;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof NotificationViewHolder) {
                    final NotificationCard item = ((NotificationViewHolder) viewHolder).getItem();
                    dismissCard(item);
                }
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // loadProfile is called only when LocalePrefs reports a locale change.
        if (LocalePrefs.isLocaleChanged(this))
            dashboardPrefs.loadProfile();

        // Ids 1 to 5 must match the cases in onCreateLoader() and onLoadFinished(). onResume runs all five again.
        LoaderManager.getInstance(this).initLoader(1, null, this).forceLoad();
        LoaderManager.getInstance(this).initLoader(2, null, this).forceLoad();
        LoaderManager.getInstance(this).initLoader(3, null, this).forceLoad();
        LoaderManager.getInstance(this).initLoader(4, null, this).forceLoad();
        LoaderManager.getInstance(this).initLoader(5, null, this).forceLoad();
        // Enables teamManager for the current user id and sends any pending push deliveries for
        // the current subscription.
        teamManager.setEnabled(true, UserContext.INSTANCE.getUserId());
        pushRegistrar.executeAsync(new SendPendingPushDeliveries.Params(UserContext.INSTANCE.getSubscriptionId()), ResultCallback.INSTANCE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 opens AccountActivity in onOptionsItemSelected.
        menu.add(1, 1, 1, R.string.dashboard_user_settings)
                .setActionView(R.layout.menu_circle_item)
                .setIcon(R.drawable.svg_gear)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case 5:
                return true;
            case 6:
                toggleCategoryCounts();
                return true;
            case 2:
                updateDutyStatus(1);
                return true;
            case 3:
                updateDutyStatus(2);
                return true;
            case 4:
                updateDutyStatus(0);
                return true;
            case 8:
                toggleAlertVisibility();
                return true;
            case 7:
                openCategoryOverview();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        if (item.getItemId() == 1) {
            final Intent intent = new Intent(this.getApplicationContext(), AccountActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The duty timer is stopped whenever the screen is paused.
        liveUpdater.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            boolean locationEnabled = PermissionUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, permissions, grantResults);
            LocationAlertPrefs.INSTANCE.setAlertLocationEnabled(locationEnabled);
        }

        final TriggerAlertCard card = findTriggerAlertCard();
        if (card != null) {
            createAlertWithLocation(card);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // clearUser runs before all five loaders restart, so each return to the screen rebuilds
        // every section.
        dashboardPrefs.clearUser();
        LoaderManager.getInstance(this).restartLoader(1, null, this).forceLoad();
        LoaderManager.getInstance(this).restartLoader(2, null, this).forceLoad();
        LoaderManager.getInstance(this).restartLoader(3, null, this).forceLoad();
        LoaderManager.getInstance(this).restartLoader(4, null, this).forceLoad();
        LoaderManager.getInstance(this).restartLoader(5, null, this).forceLoad();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on a background thread so the review check stays off the UI thread.
        AsyncTask.execute(this::refreshCache);
    }

    @Override
    protected void registerReceivers() {
        // Each receiver maps a broadcast to a loader reload or a store action. A punch update
        // always reloads peers (4), and reloads the user card (2) only when the update is for the
        // signed-in user.
        registerReceiver("FILTER_USER_PUNCH_UPDATE", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoaderManager.getInstance(DashboardActivity.this).restartLoader(4, null, DashboardActivity.this).forceLoad();
                final String userId = intent.getStringExtra("EXTRA_STRING_USER_PUNCH_UPDATE_ID");
                if (!TextUtils.isEmpty(userId) && userId.equals(UserContext.INSTANCE.getUserId())) {
                    LoaderManager.getInstance(DashboardActivity.this).restartLoader(2, null, DashboardActivity.this).forceLoad();
                }
            }
        });
        registerReceiver("FILTER_ALERT_COUNTS_UPDATED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoaderManager.getInstance(DashboardActivity.this).restartLoader(3, null, DashboardActivity.this).forceLoad();
            }
        });
        registerReceiver("FILTER_CATEGORIES_LOADED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoaderManager.getInstance(DashboardActivity.this).restartLoader(3, null, DashboardActivity.this).forceLoad();
            }
        });
        registerReceiver("FILTER_PEERS_LOADED_COMPLETE", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoaderManager.getInstance(DashboardActivity.this).restartLoader(4, null, DashboardActivity.this).forceLoad();
            }
        });
        registerReceiver("FILTER_TEAM_LOADED_COMPLETE", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Does nothing unless the team load succeeded. It then reloads categories, team
                // info, permissions and team alert settings, and calls acknowledgeAlert. It sends
                // the device time zone id only when the broadcast asks for it.
                boolean success = intent.getBooleanExtra("EXTRA_BOOL_TEAM_LOADED_SUCCESS", false);
                if (!success)
                    return;

                final UserContext userManager = UserContext.INSTANCE;
                final String teamId = userManager.getTeamId();
                final boolean updateTimeZone = intent.getBooleanExtra("EXTRA_BOOL_TEAM_TIMEZONE_UPDATE_REQUIRED", false);
                teamStore.loadCategories(teamId);
                refreshTeamInfo();
                teamSync.executeAsync(new LoadAllPermissions.Params(userManager.getUserId(), userManager.getTeamId()), ResultCallback.INSTANCE);
                peerSync.executeAsync(new LoadTeamAlertSettingsUseCase.Params(teamId), ResultCallback.INSTANCE);
                alertManager.acknowledgeAlert(userManager.getUserId(), teamId);
                if (updateTimeZone) {
                    String timezoneId = TimeZone.getDefault().getID();
                    teamManager.markUnread(teamId, timezoneId);
                }
            }
        });
        registerReceiver("FILTER_USER_PUNCH_UPDATE_FAILED_MIN_ON_DUTY", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the failed-minimum-duty and the notification-received broadcasts resolve
                // the notification by id through loadNotificationById.
                final String notificationId = intent.getStringExtra("EXTRA_STRING_S4NOTIFICATION_ID");
                loadNotificationById(notificationId);
            }
        });
        registerReceiver("FILTER_S4NOTIFICATION_RECEIVED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String notificationId = intent.getStringExtra("EXTRA_STRING_S4NOTIFICATION_ID");
                loadNotificationById(notificationId);
            }
        });
        registerReceiver("FILTER_S4NOTIFICATION_DELETED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final List<String> notificationIds = intent.getStringArrayListExtra("EXTRA_STRING_S4NOTIFICATION_IDS");
                // A missing or empty id list is ignored.
                if (notificationIds == null || notificationIds.size() <= 0)
                    return;

                removeNotifications(notificationIds);
            }
        });
        registerReceiver("FILTER_SUBSCRIPTION_LOADED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a successful subscription load reloads the trigger-card loader.
                boolean success = intent.getBooleanExtra("EXTRA_BOOL_SUBSCRIPTION_LOADED_SUCCESS", false);
                if (!success)
                    return;
                LoaderManager.getInstance(DashboardActivity.this).restartLoader(5, null, DashboardActivity.this).forceLoad();
            }
        });
    }
}
