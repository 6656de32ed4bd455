/*
 * Shows one alert's details screen. The alert id comes from the launching or a later intent, and
 * the stored alert is read off the main thread into an AlertItem. That model then drives the
 * coloured header, the acknowledgement circle, the options menu and the embedded details fragment.
 * Taps, long presses and menu choices all go through one AlertActionHandler built in onCreate from
 * the injected use cases. Broadcasts about loaded or changed alerts mark the shown alert read,
 * reload it and hand its id back as an OK result; detailsModel is the state all these paths share.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.database.Signl;
import com.welvilio.signl4.database.User;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsActivity;
import com.welvilio.signl4.ui.alerts.AlertActionHandler;
import com.welvilio.signl4.ui.alerts.AlertItem;
import com.welvilio.signl4.ui.controls.CircleView;
import com.welvilio.signl4.utils.AutoCancelAsyncTask;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.welvilio.signl4.utils.LogConfig;
import com.welvilio.signl4.utils.images.ImageLoader;
import com.welvilio.signl4.utils.sound.NotificationSoundManager;

import java.util.List;

import javax.inject.Inject;

public class AlertDetailsActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener {

    @Inject
    ImageLoader imageLoader;
    @Inject
    AlertManager alertManager;
    @Inject
    UserManager categoryManager;
    @Inject
    AcknowledgeAlert alertService;
    @Inject
    CloseAlertUseCase alertStore;
    @Inject
    UndoAlertAction alertApi;
    @Inject
    GetUserUseCase getUserUseCase;

    /**
     * Bottom colour of the header gradient, resolved once in onCreate.
     */
    private int darkGreyColor;
    /**
     * Top header colour used when the alert is open and carries no category colour.
     */
    private int accentColor;

    /**
     * Id from the latest intent; the alert-changed receiver compares against it while no model is
     * shown yet, and pull-to-refresh marks it read.
     */
    private String alertId;
    private RelativeLayout headerContainer;
    private ImageView categoryImage;
    private CircleView ackCircle;
    private SwipeRefreshLayout refreshLayout;
    private AlertDetailsFragment detailsFragment;
    /**
     * Assigned only in loadAlert's onResult with a non-null item, so it is null until the first
     * successful load and a failed reload keeps the previous model.
     */
    private AlertItem detailsModel;
    /**
     * True from the start of a background query until its result or cancellation, so loadAlert
     * skips a second load while one is running.
     */
    private Boolean refreshPending = false;

    private AlertActionHandler alertActions;

    /**
     * Uses the same isAssignable test that decides whether menu item 1 is visible.
     */
    private void confirmAlert() {
        if (detailsModel != null && detailsModel.isAssignable(UserContext.getUserId())) {
            alertActions.onAcknowledge(detailsModel.id);
        }
    }

    /**
     * Runs inside loadAlert's background task: a user already held by the manager is used first,
     * otherwise it is looked up through the use case, and an empty id gives an item with no user.
     */
    private AlertItem createDetailsModel(Signl alert, String responsibleUserId) {
        User responsibleUser = categoryManager.getStatusById(responsibleUserId);
        if (responsibleUser != null) {
            // already cached
            return new AlertItem(this, alert, alert.getCategory(), responsibleUser,
                    UserContext.getTeamId());
        }

        // not cached, load it through the use case
        if (!TextUtils.isEmpty(responsibleUserId)) {
            // executeSync waits for the lookup; this is reached only from doInBackgroundTask, so
            // the main thread does not wait here.
            GetUserUseCase.Result getUserResult = getUserUseCase.executeSync(
                    new GetUserUseCase.Params(responsibleUserId));
            com.welvilio.signl4.model.User user = getUserResult.getUser();
            return new AlertItem(this, alert, alert.getCategory(), user,
                    UserContext.getTeamId());
        } else {
            // The cast selects the constructor taking the database User, because a bare null would
            // match both the database and the model User overloads.
            return new AlertItem(this, alert, alert.getCategory(),
                    (User) null, UserContext.getTeamId());
        }
    }

    /**
     * Called from onCreate and onNewIntent, so an already open screen switches to the newly
     * requested alert; an empty id stops before any load or read marking.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        alertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID");
        if (TextUtils.isEmpty(alertId)) {
            return;
        }

        // Passed on to the fragment so it can jump to a just-added annotation.
        boolean scrollToNewAnnotation = intent.getBooleanExtra(
                "EXTRA_BOOL_SCROLL_TO_ANNOTATION", false);

        loadAlert(alertId, scrollToNewAnnotation);

        // mark the alert as read
        alertManager.setAlertRead(alertId, true);
    }

    /**
     * Pull-to-refresh only marks the alert read again; the spinner is turned off by loadAlert's
     * completion or by the alert-changed receiver.
     */
    private void refreshAlert() {
        if (alertManager == null) {
            return;
        }

        alertManager.setAlertRead(alertId, true);
    }

    private void onCategoryImageClick(String categoryName, View view) {
        openCategoryDetails(categoryName);
    }

    /**
     * Sends the team id from UserContext with the category name, and overrides the transition
     * right after startActivity, which is when overridePendingTransition takes effect.
     */
    private void openCategoryDetails(String categoryName) {
        Intent infoIntent = new Intent(getApplicationContext(), CategoryDetailsActivity.class);
        infoIntent.putExtra("EXTRA_STRING_CATEGORY_ID", categoryName);
        infoIntent.putExtra("EXTRA_STRING_TEAM_ID", UserContext.getTeamId());
        infoIntent.putExtra("EXTRA_BOOL_USE_ZOOM_EXIT_ANIMATION", true);
        startActivity(infoIntent);
        overridePendingTransition(R.anim.zoom_in_top, R.anim.hold);
    }

    /**
     * Reads the alert in the background and applies it in onResult; an alert that is not stored
     * leaves the screen as it was but still stops the spinner.
     */
    private void loadAlert(final String alertId, boolean scrollToAnnotation) {
        if (refreshPending) {
            LogConfig.logger.debug("Refresh currently pending");
            return;
        }

        LogConfig.logger.debug("Refreshing fragments content");
        new AutoCancelAsyncTask<Void, AlertItem>(this) {

            @Override
            protected void onCancel() {
                // Clearing the flag here keeps a cancelled query from blocking every later load.
                refreshPending = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected AlertItem doInBackgroundTask(Void... params) {
                LogConfig.logger.debug("time to query alert details model");
                refreshPending = true;

                Signl alert = alertManager.getContact(alertId);
                if (alert != null) {
                    String responsibleUserId = alert.getResponsibleUserId();
                    return createDetailsModel(alert, responsibleUserId);
                }
                return null;
            }

            @Override
            protected void onResult(AlertItem alert) {
                if (alert != null) {
                    // The model is assigned before fillContent and the fragment call, since both
                    // read detailsModel.
                    detailsModel = alert;
                    fillContent();
                    detailsFragment.setAlertModel(detailsModel, scrollToAnnotation);
                }

                refreshPending = false;
                refreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    /**
     * The options menu offers the actions the alert's state allows, so it is prepared again for
     * the changed alert.
     */
    private void notifyAlertChanged() {
        invalidateOptionsMenu();
    }

    /**
     * Uses the same isAcknowledgedOnly test that shows menu item 2.
     */
    private void resolveAlert() {
        if (detailsModel != null && detailsModel.isAcknowledgedOnly()) {
            alertActions.onClose(detailsModel.id);
        }
    }

    /**
     * Uses the same isVisibleTo test that shows menu item 3.
     */
    private void undoConfirmAlert() {
        if (detailsModel != null && detailsModel.isVisibleTo(UserContext.getUserId())) {
            alertActions.onUndo(detailsModel.id);
        }
    }

    private void updateAckCircle() {

        // Secondary-state alerts draw the circle's info at half opacity.
        ackCircle.setInfoAlpha(detailsModel.state.isSecondary ? 0.5f : 1.0f);

        // a user is set on the status: show the user, otherwise a placeholder image
        if (detailsModel.status != null && !TextUtils.isEmpty(detailsModel.status.label)) {
            setAckCircleUser();
        } else {
            setAckCircleAnonymous();
        }
    }

    private void setAckCircleUser() {
        //Fill color
        ackCircle.setCircleColor(detailsModel.status.rank);
        //No special image
        ackCircle.setImageRessource(-1);
        //User Image

        AlertItem.AlertStatus status = detailsModel.status;

        // With a timestamp, the label and that time go to loadCircleById; without one, isNilId on
        // the label picks the system icon or the anonymous icon, drawn at half scale and tinted
        // with the rank colour.
        if (status.timestamp != null) {
            // real user
            imageLoader.loadCircleById(status.label, status.timestamp.getTime(), ackCircle);
        } else {
            // system or anonymous
            boolean isTeam = ContactUtilsKt.isNilId(status.label);
            int imgRes = isTeam ? R.drawable.svg_system_user : R.drawable.svg_anonymous;
            ackCircle.setImageResourceWithScale(imgRes, 0.5f);
            ackCircle.setImageColor(detailsModel.status.rank);
        }

        // Closed statuses get the blue glow theme; open ones glow orange when editable and blue
        // otherwise, with urgency passed through.
        if (detailsModel.status.isClosed) {
            ackCircle.applyGlowTheme(detailsModel.status.isUrgent, R.color.blue, true);
        } else {
            int color = status.isEditable ? R.color.orange : R.color.blue;
            ackCircle.setGlow(status.isUrgent, color);
        }
    }

    /**
     * Grey circle with white tint and no punch status, shown when the status has no user label.
     */
    private void setAckCircleAnonymous() {
        ackCircle.setCircleColorRes(R.color.white);
        ackCircle.setImageColorRes(R.color.white);
        ackCircle.setFillColor(R.color.darkGrey);
        ackCircle.setPunchStatus(false);

        //Anonymous user
        int imgRes = R.drawable.svg_anonymous;
        // Icon choice: confirmed at level 1 keeps the anonymous icon and any other level shows the
        // team icon; unconfirmed and unresolved shows a question mark; unconfirmed but resolved
        // keeps the anonymous icon.
        if (detailsModel.isConfirmed()) {
            imgRes = detailsModel.state.level == 1 ? R.drawable.svg_anonymous : R.drawable.svg_team;
        } else if (!detailsModel.isResolved()) {
            imgRes = R.drawable.svg_questionmark;
        }

        ackCircle.setImageRessource(imgRes);
    }

    private void updateHeader() {
        // Resolved alerts get a bright grey top; otherwise a category colour string replaces the
        // blue accent, so "#FF0000" gives a red-to-dark-grey gradient.
        int headerColor = accentColor;

        if (detailsModel.isResolved()) {
            headerColor = ContextCompat.getColor(this, R.color.brightGrey);
        } else {
            AlertItem.AlertIdentity identity = detailsModel.identity;
            if (identity != null) {
                String categoryColor = identity.category;
                if (categoryColor != null) {
                    headerColor = Color.parseColor(categoryColor);
                }
            }
        }

        int[] colors = new int[]{headerColor, darkGreyColor};

        GradientDrawable grad = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);

        headerContainer.setBackground(grad);

        if (detailsModel.identity != null) {
            // identity.team is loaded as an image URL into the category image.
            imageLoader.loadImageByUrl(detailsModel.identity.team, categoryImage);
        }

        AlertItem.AlertIdentity identity = detailsModel.identity;
        // The click listener is attached only when the identity has a non-empty name.
        if (identity != null && !TextUtils.isEmpty(identity.name)) {
            final String categoryName = detailsModel.identity.name;
            categoryImage.setOnClickListener((view) -> onCategoryImageClick(categoryName, view));
        }
    }

    /**
     * Header first, then the circle; setting the listeners again on each fill replaces the earlier
     * ones.
     */
    public void fillContent() {
        if (detailsModel == null) {
            LogConfig.logger.debug("No valid model found, not filling content");
            return;
        }

        updateHeader();

        ackCircle.setOnClickListener(this);
        ackCircle.setOnLongClickListener(this);
        updateAckCircle();
    }

    @Override
    public void onBackPressed() {
        // Stops any alert sound before leaving; the toolbar home item also ends up here.
        NotificationSoundManager.INSTANCE.stopPlayback();
        super.onBackPressed();
    }

    // ack circle clicked
    @Override
    public void onClick(View compView) {
        if (detailsModel == null) {
            return;
        }

        // Secondary or resolved alerts ignore taps; otherwise a tap acknowledges when the user may
        // take the alert, or else closes an alert that is only acknowledged.
        if (!detailsModel.state.isSecondary && !detailsModel.isResolved()) {
            if (detailsModel.isAssignable(UserContext.getUserId())) {
                alertActions.onAcknowledge(detailsModel.id);
            } else if (detailsModel.isAcknowledgedOnly()) {
                alertActions.onClose(detailsModel.id);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before alertActions is built, since the handler takes the injected
        // use cases.
        getAppComponent().inject(this);
        setContentView(R.layout.activity_alert_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setButtonVisible(true);

        darkGreyColor = ContextCompat.getColor(this, R.color.darkGrey);
        accentColor = ContextCompat.getColor(this, R.color.blue);

        headerContainer = findViewById(R.id.alert_details_header_container);
        categoryImage = findViewById(R.id.alert_details_category_image);

        ackCircle = findViewById(R.id.alert_details_ack_circle);

        alertActions = new AlertActionHandler(getApplicationContext(), alertService, alertStore, alertApi, categoryManager);

        refreshLayout = findViewById(R.id.alert_details_refresh_layout);
        // The layout may lack the refresh view, so the listener is set only when it exists.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(() -> refreshAlert());
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is declared in the layout, so it exists before handleIntent starts the
        // first load and onResult calls it.
        detailsFragment =
                (AlertDetailsFragment) fragmentManager.findFragmentById(R.id.alert_details_fragment);

        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 1 to 4 are matched again in onOptionsItemSelected and onPrepareOptionsMenu, so
        // a changed id must change in all three places; every item stays in the overflow menu.
        menu.add(0, 1, 1, R.string.menu_alert_details_confirm).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 2, 2, R.string.menu_alert_details_resolve).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 3, 3, R.string.menu_alert_details_undo_confirm).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 4, 4, R.string.menu_alert_details_edit_category).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    /**
     * A long press on the circle requests undo for the shown alert.
     */
    @Override
    public boolean onLongClick(View v) {
        //Undo
        alertActions.onUndo(detailsModel.id);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                confirmAlert();
                break;
            }
            case 2: {
                resolveAlert();
                break;
            }
            case 3: {
                undoConfirmAlert();
                break;
            }
            case 4: {
                // Opens category details only when the loaded model has an identity with a
                // non-empty name.
                if (detailsModel != null && detailsModel.identity != null) {
                    String categoryName = detailsModel.identity.name;
                    if (!TextUtils.isEmpty(categoryName)) {
                        openCategoryDetails(categoryName);
                    }
                }
                break;
            }
            // Home is handled here and returns true, so the superclass never sees it.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Before the first load nothing is changed, so all four items stay visible as added.
        if (menu != null && detailsModel != null) {
            MenuItem confirm = menu.findItem(1);
            if (confirm != null) {
                confirm.setVisible(detailsModel.isAssignable(UserContext.getUserId()));
            }

            MenuItem resolve = menu.findItem(2);
            if (resolve != null) {
                resolve.setVisible(detailsModel.isAcknowledgedOnly());
            }

            MenuItem undoConfirm = menu.findItem(3);
            if (undoConfirm != null) {
                undoConfirm.setVisible(detailsModel.isVisibleTo(UserContext.getUserId()));

                // A flags value of exactly 4 switches the undo item to the undo-close title; any
                // other value keeps undo confirm.
                if (detailsModel.state.flags != 4) {
                    undoConfirm.setTitle(R.string.menu_alert_details_undo_confirm);
                } else {
                    undoConfirm.setTitle(R.string.menu_alert_details_undo_close);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void registerReceivers() {
        // After a successful bulk load, the shown alert is marked read again if its id is in the
        // loaded list; a failed load or an empty list does nothing.
        registerReceiver("FILTER_ALERTS_LOADED_COMPLETE", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("EXTRA_BOOL_ALERTS_LOADED_SUCCESS", false)) {
                    List<String> ids = intent.getStringArrayListExtra("EXTRA_STRING_ARRAY_ALERT_IDS");
                    if (detailsModel == null || ids == null || ids.size() == 0) {
                        return;
                    }

                    for (String id : ids) {
                        if (id.equals(detailsModel.id)) {
                            alertManager.setAlertRead(id, true);
                            break;
                        }
                    }
                }
            }
        });

        registerReceiver("FILTER_ALERT_CHANGED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String alertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID");
                boolean loadedSuccess = intent.getBooleanExtra("EXTRA_BOOL_ALERT_LOADED_SUCCESS", false);
                boolean detailsLoadedSuccess = intent.getBooleanExtra("EXTRA_BOOL_ALERT_DETAILS_LOADED_SUCCESS", false);

                // When this screen's alert arrived without its details, it is still marked read.
                if (loadedSuccess && !detailsLoadedSuccess && !TextUtils.isEmpty(alertId)
                        && alertId.equals(AlertDetailsActivity.this.alertId)) {
                    // alert loaded without its details
                    alertManager.setAlertRead(alertId, true);
                }

                // && binds tighter than ||, so this stops the spinner without reloading when
                // neither flag is set, the id is empty, or a model is shown for a different alert.
                // With no model shown yet, only the requested alert's id goes on to reload.
                if (!loadedSuccess && !detailsLoadedSuccess || TextUtils.isEmpty(alertId) || (detailsModel != null ? !detailsModel.id.equals(alertId) : !alertId.equals(AlertDetailsActivity.this.alertId))) {
                    // Example: an event for alert B while alert A is shown only stops the spinner.
                    refreshLayout.setRefreshing(false);
                } else {
                    // Reload the alert, rebuild the menu for its new state, and set an OK result
                    // with its id for a caller that started this screen for a result.
                    loadAlert(alertId, false);
                    notifyAlertChanged();

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("RESULT_ALERT_ID", alertId);
                    AlertDetailsActivity.this.setResult(RESULT_OK, resultIntent);
                }
            }
        });

        // A successful annotation only sets the OK result with the alert id; the screen is not
        // reloaded here.
        registerReceiver("FILTER_ALERT_ANNOTATION_ADDED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String alertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID");
                boolean success = intent.getBooleanExtra("EXTRA_BOOL_ALERT_ANNOTATION_ADDED_SUCCESS", false);

                if (!success || TextUtils.isEmpty(alertId)) {
                    return;
                }

                Intent resultIntent = new Intent();
                resultIntent.putExtra("RESULT_ALERT_ID", alertId);
                AlertDetailsActivity.this.setResult(RESULT_OK, resultIntent);
            }
        });
    }
}
