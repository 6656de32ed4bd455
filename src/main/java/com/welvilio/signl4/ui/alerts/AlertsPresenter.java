/*
 * Drives an alerts list view from two sources: alerts already in the local store, and server pages
 * that the alert manager fetches and reports back through an intent handled by onIntentDone. start
 * either does a full reset or asks for the newest page. A full reset shows the local page, then
 * requests the server page. onIntentDone stores the returned continuation token, loads the
 * reported ids in the background, and calls updateLoadState to pick the next fetch. The fields
 * below are shared by all these steps, and loadingInProgress allows only one server request at a
 * time. setSelection must be called before start and before the filter-reading actions, because
 * they dereference the filter without a null check.
 */
package com.welvilio.signl4.ui.alerts;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertCategory;
import com.welvilio.signl4.database.AlertCategoryCountInfo;
import com.welvilio.signl4.database.AlertStatistics;
import com.welvilio.signl4.database.Signl;
import com.welvilio.signl4.database.User;
import com.welvilio.signl4.api.model.AlertFilter;
import com.welvilio.signl4.api.model.ContinuationToken;
import com.welvilio.signl4.domain.usecases.NoValues;
import com.welvilio.signl4.domain.usecases.SuccessResult;
import com.welvilio.signl4.domain.usecases.UseCase;
import com.welvilio.signl4.domain.usecases.alerts.ClearOldAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ConfirmAllAlertsUseCase;
import com.welvilio.signl4.domain.usecases.alerts.ResolveAllAlertsUseCase;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.utils.AutoCancelAsyncTask;
import com.welvilio.signl4.utils.DateFormatter;
import com.welvilio.signl4.utils.LogConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlertsPresenter implements AlertsViewContract {
    private final Context context;
    private final AlertManager alertRepository;
    private final UserManager alertQueries;
    private final ContactManager filterCatalog;
    private final GetUserUseCase alertSourceRepository;
    private final ClearOldAlertsUseCase dutyFetcher;
    private final AlertsListView view;
    /**
     * The one placeholder row that getAlertList returns; it is created once and never replaced.
     */
    private final Item listModel = new LoadingAlertModel();

    private AlertsFilter filter;
    /**
     * Zero means "restart fully on the next start()". onIntentDone sets it to the current time,
     * and start() compares it against a 30-minute window.
     */
    private long lastLoadTime = 0;
    /**
     * Set by loadNextPage and cleared by onIntentDone or a full reset, so a second loadNextPage
     * before the response does nothing.
     */
    private boolean loadingInProgress;
    private boolean alertsLoaded;
    /**
     * onIntentDone keeps only one of these two tokens. refreshToken is used when no rows are
     * visible, and pagingToken when some are.
     */
    private ContinuationToken refreshToken;
    private ContinuationToken pagingToken;
    /**
     * The visible row count reported by the scroll callback updateHeader(boolean, int, int, int).
     * Zero selects the refresh path throughout the class.
     */
    private int visibleCount;
    /**
     * Newest alert timestamp in milliseconds, or 0 when unknown. When no rows are visible,
     * buildQuery turns it into modifiedSince.
     */
    private long latestAlertTime = 0;
    /**
     * Running total of items shown by loadAlertsPage. updateLoadState compares it with 500.
     */
    private int loadedCount;
    /**
     * Mirrors the view's refreshing indicator. The scroll callback only requests more while this
     * is true.
     */
    private boolean needsMore;
    private String nextCursor;
    /**
     * The filter of the last request, which is resent with its token.
     */
    private AlertFilter lastQuery;

    public AlertsPresenter(Context context,
                           AlertManager alertRepository,
                           UserManager alertQueries,
                           ContactManager filterCatalog,
                           GetUserUseCase alertSourceRepository,
                           ClearOldAlertsUseCase dutyFetcher,
                           AlertsListView view) {
        this.context = context;
        this.alertRepository = alertRepository;
        this.alertQueries = alertQueries;
        this.filterCatalog = filterCatalog;
        this.alertSourceRepository = alertSourceRepository;
        this.dutyFetcher = dutyFetcher;
        this.view = view;
    }

    /**
     * Runs the clear-old-alerts use case only when there is neither a scroll cursor nor a paging
     * token; nothing is done with its outcome.
     */
    private void fetchRemoteAlerts() {
        if (nextCursor == null && pagingToken == null) {
            dutyFetcher.executeAsync(NoValues.INSTANCE, new UseCase.Callback<ClearOldAlertsUseCase.ClearOldAlertsResult>() {
                @Override
                public void onSuccess(ClearOldAlertsUseCase.ClearOldAlertsResult result) {

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Converts stored alerts in order, skipping null entries with a debug log. It calls
     * toListModel, so it must run off the main thread.
     */
    private ArrayList<Item> toListModels(List<Signl> items) {
        ArrayList<Item> result = new ArrayList<>();
        for (Signl item : items) {
            if (item == null) {
                Log.d("AlertsPresenter", "alert id is null");
                continue;
            }
            result.add(toListModel(item, item.getResponsibleUserId()));
        }
        return result;
    }

    /**
     * Builds the server filter. Example: with visibleCount 0, latestAlertTime 5000 and useLatest
     * false, modifiedSince becomes new Date(5000) and no status codes are set. With useLatest
     * true, the status flags are added as well. When there is no selection, only modifiedSince is
     * sent.
     */
    private AlertFilter buildQuery(boolean useLatest) {
        AlertFilter filter = new AlertFilter();
        if (this.visibleCount == 0) {
            filter.modifiedSince = this.latestAlertTime > 0 ? new Date(this.latestAlertTime) : null;
        }
        AlertsFilter customFilter = this.filter;
        if (customFilter == null) {
            return filter;
        }
        filter.minCreated = customFilter.startDate;
        filter.maxCreated = customFilter.endDate;
        // Status codes are set either for a "latest" request or when no modifiedSince bound
        // exists.
        if (useLatest || filter.modifiedSince == null) {
            filter.statusCodes = customFilter.getFilterFlags();
        }
        // Reads this.filter, which is the same object as customFilter.
        if (!TextUtils.isEmpty(this.filter.categoryId)) {
            filter.categoryIds = Collections.singletonList(this.filter.categoryId);
        }
        return filter;
    }

    /**
     * Resolves the responsible user in three steps: first the user manager's lookup, then a
     * blocking GetUserUseCase call when an id exists, and otherwise no user. Every caller runs it
     * inside a background task because of the synchronous call.
     */
    private AlertItem toListModel(Signl item, String userId) {
        com.welvilio.signl4.database.User source;
        source = alertQueries.getStatusById(userId);
        if (source != null) {
            return new AlertItem(context,
                    item,
                    item.getCategory(),
                    source,
                    UserContext.INSTANCE.getTeamId());
        } else if (!TextUtils.isEmpty(userId)) {
            // executeSync blocks until the user is returned.
            GetUserUseCase.Result sourceResult = alertSourceRepository.executeSync(
                    new GetUserUseCase.Params(userId));
            return new AlertItem(context,
                    item,
                    item.getCategory(),
                    sourceResult.getUser(),
                    UserContext.INSTANCE.getTeamId());
        } else {
            return new AlertItem(context,
                    item,
                    item.getCategory(),
                    (User) null,
                    UserContext.INSTANCE.getTeamId());
        }
    }

    private void loadNextPage() {
        loadNextPage(false);
    }

    /**
     * Picks the token as follows: refreshToken by default, or pagingToken when rows are visible
     * and a paging token is held. If both are null, a fresh query is built. The response arrives
     * through onIntentDone.
     */
    private void loadNextPage(boolean useLatest) {
        if (loadingInProgress) {
            return;
        }
        loadingInProgress = true;
        ContinuationToken token = this.refreshToken;
        if (visibleCount > 0 && pagingToken != null) {
            token = pagingToken;
        }
        // A token continues the query that returned it, so its filter is sent again unchanged.
        AlertFilter filter = token != null && lastQuery != null ? lastQuery : buildQuery(useLatest);
        // Remembered so the next token-based request can resend exactly this filter.
        lastQuery = filter;
        // With rows on screen but no token, the request continues after the view's current query
        // value.
        if (visibleCount > 0 && token == null) {
            filter.afterId = view.getQuery();
        }
        // The first argument is always true here.
        alertRepository.fetchAlerts(true, filter, token);
    }

    /**
     * Removes the given ids from the store, scoped to the current selection.
     */
    private void removeDeletedAlerts(List alertIds) {
        alertRepository.removeAlerts(alertIds, filter);
    }

    /**
     * Fetches the given ids from the local store in the background, then hands them to the view and
     * feeds the newest date into updateLoadState on the result side of the task.
     */
    private void loadAlertsPage(final List<String> alertIds, final boolean hasMore) {
        //  there are some alerts so load alerts by IDs
        AutoCancelAsyncTask<Void, Void> task = new AutoCancelAsyncTask<Void, Void>(view) {
            // Filled on the background thread and read in onResult, which runs after it on the
            // main thread.
            List<Item> alerts = new ArrayList<>();
            // Newest date seen across the page.
            Date refDate = null;

            @Override
            protected Void doInBackgroundTask(Void... voids) {
                AlertsFilter filter = AlertsPresenter.this.filter;
                List<Signl> details = alertRepository.getAlertsByIds(alertIds, filter);
                for (int i = 0, e = details.size(); i < e; i++) {
                    Signl alert = details.get(i);
                    if (alert == null) {
                        continue;
                    }
                    String userId = alert.getResponsibleUserId();
                    alerts.add(toListModel(alert, userId));
                    Date created = alert.creationDate,
                            acknowledged = alert.ackedDate,
                            resolved = alert.closedDate;
                    // Each alert updates refDate at most once, checking closed, then acked, then
                    // created. A date is taken only if it is newer. Example: with refDate 10,
                    // closed 8 and acked 12, refDate becomes 12. With closed 15 and acked 20,
                    // refDate becomes 15.
                    if (resolved != null && (refDate == null || resolved.compareTo(refDate) > 0)) {
                        refDate = resolved;
                    } else if (acknowledged != null && (refDate == null || acknowledged.compareTo(refDate) > 0)) {
                        refDate = acknowledged;
                    } else if (created != null && (refDate == null || created.compareTo(refDate) > 0)) {
                        refDate = created;
                    }
                }
                return null;
            }

            @Override
            protected void onResult(Void result) {
                // The stored latestAlertTime is kept when no date beats it; updateLoadState
                // stores the value as given.
                long latestAlertTime = refDate != null && refDate.getTime() > AlertsPresenter.this.latestAlertTime
                        ? refDate.getTime()
                        : AlertsPresenter.this.latestAlertTime;
                // The second argument is true only while no rows are visible.
                AlertsPresenter.this.view.showAlerts(alerts, visibleCount == 0);
                // This total feeds the 500 threshold in updateLoadState.
                AlertsPresenter.this.loadedCount += alerts.size();
                AlertsPresenter.this.updateLoadState(latestAlertTime, hasMore);
            }
        };
        task.execute();
    }

    /**
     * Shows page 0 of the stored alerts for the current selection. If no server load has completed
     * since the last reset, it then turns on refreshing and requests the newest server page.
     */
    private void loadAlertModels() {
        /**
         * load alerts asynchronously
         */
        AutoCancelAsyncTask<Void, List<Item>> asyncTask = new AutoCancelAsyncTask<Void, List<Item>>(view) {
            @Override
            protected List<Item> doInBackgroundTask(Void... voids) {
                LogConfig.logger.debug("time to query alert models");
                // getSelection may be null here if setSelection has not been called.
                List<Signl> items = alertRepository.getAlertsPage(0, getSelection());
                List<Item> returnedValues = toListModels(items);
                return returnedValues;
            }

            @Override
            protected void onResult(List<Item> items) {
                //  now tell the view to update its content
                LogConfig.logger.debugFormat("alert models returned (%s items): %s", items.size(), items);
                view.showAlerts(items, true);
                // alertsLoaded is set only by a successful onIntentDone, so a plain reload after
                // that does not hit the server again.
                if (!alertsLoaded) {
                    setLoading2(true);
                    loadNextPage(true);
                }
            }

            @Override
            protected void onCancel() {

            }
        };
        asyncTask.execute();
    }

    /**
     * Decides what to fetch after a page is shown. If rows are visible without a paging token,
     * refreshing stops. Otherwise refreshing follows hasMore, and the next fetch depends on the
     * list position, the known latest time, and the 500 thresholds. loadNextPage is not blocked
     * here, because onIntentDone clears loadingInProgress before this task's result runs.
     */
    private void updateLoadState(long latestAlertTime, boolean hasMore) {
        if (!alertsLoaded) {
            return;
        }
        if (visibleCount > 0 && pagingToken == null) {
            setLoading2(false);
        } else {
            setLoading2(hasMore);
            // Near the top of the list (position below 100), continuing depends only on whether a
            // refresh token exists.
            if (view.getListPosition() < 100) {
                if (refreshToken == null) {
                    fetchRemoteAlerts();
                } else {
                    loadNextPage();
                }
            } else if (this.latestAlertTime == 0) {
                fetchRemoteAlerts();
            } else if (alertRepository.getLastUpdateTime() >= 500 && loadedCount >= 500) {
                fetchRemoteAlerts();
            } else {
                loadNextPage();
            }
            // Stored after the branch, so the zero check above sees the previous value. This is
            // skipped on the "rows visible, no paging token" path.
            this.latestAlertTime = latestAlertTime;
        }
    }

    private void setLoading2(boolean needsMore) {
        this.needsMore = needsMore;
        view.setRefreshing(needsMore);
    }

    /**
     * Computes the header count and labels on a background thread and passes them to
     * showAckMessage. With no selection, it shows a count of 0 and null labels.
     */
    private void updateHeader() {
        /**
         * update header section in view asynchronously
         */
        AutoCancelAsyncTask<Void, Void> updater = new AutoCancelAsyncTask<Void, Void>(view) {
            String statusLabel = null;
            String timeFilterLabel = null;
            int count = 0;

            @Override
            protected Void doInBackgroundTask(Void[] params) {
                AlertsFilter filter = getSelection();
                if (filter == null) {
                    LogConfig.logger.warn("The alert filter is not set, we cannot update the header");
                    return null;
                }
                // The statistics are looked up by the selection's sourceType.
                AlertStatistics stats = alertRepository.getAlert(filter.sourceType);
                if (stats != null) {
                    if (!TextUtils.isEmpty(filter.categoryId)) {
                        // With a category selected, the count is that category's unhandled + acked
                        // + closed. It stays 0 if the category is absent.
                        for (AlertCategoryCountInfo item : stats.getCategoryCounts()) {
                            if (TextUtils.equals(item.categoryId, filter.categoryId)) {
                                count = item.unhandled + item.acked + item.closed;
                                break;
                            }
                        }
                    } else {
                        // Status 0 counts all three states, 1 counts unhandled only, and 2 counts
                        // acked only. Any other status leaves the count at 0.
                        switch (filter.status) {
                            case 0:
                                count = stats.unhandled + stats.acked + stats.closed;
                                break;
                            case 1:
                                count = stats.unhandled;
                                break;
                            case 2:
                                count = stats.acked;
                                break;
                        }
                    }
                }
                // Any sourceType outside 0 to 4 leaves timeFilterLabel null.
                switch (filter.sourceType) {
                    case 1:
                        timeFilterLabel = context.getString(R.string.alertoverview_header_filter_last24);
                        break;
                    case 2:
                        if (filter.unreadOnly) {
                            timeFilterLabel = context
                                    .getString(R.string.alertoverview_header_filter_whileOnDuty);
                        } else {
                            timeFilterLabel = context
                                    .getString(R.string.alertoverview_header_filter_whileOffDuty);
                        }
                        break;
                    case 0:
                        if (filter.startDate != null) {
                            timeFilterLabel = context.getString(R.string.alertoverview_header_filter_retentionTime,
                                    DateFormatter.format(AlertsPresenter.this.filter.startDate, context));
                        } else {
                            timeFilterLabel = context.getString(R.string.alertoverview_header_filter_retentionTime_all);
                        }
                        break;
                    case 3:
                        timeFilterLabel = context.getString(R.string.alertoverview_header_filter_current_duty);
                        break;
                    case 4:
                        timeFilterLabel = context.getString(R.string.alertoverview_header_filter_last_duty);
                        break;
                    default:
                        break;
                }
                // With no category, status 0 gives no status label. With a category, its name is
                // upper-cased, and the label stays null if the category cannot be found.
                if (TextUtils.isEmpty(filter.categoryId)) {
                    switch (filter.status) {
                        case 0:
                            statusLabel = null;
                            break;
                        case 1:
                            statusLabel = context.getString(R.string.alertoverview_header_filter_unhandled);
                            break;
                        case 2:
                            statusLabel = context.getString(R.string.alertoverview_header_filter_confirmed);
                            break;
                    }
                } else {
                    AlertCategory category = filterCatalog.getCategory(UserContext.INSTANCE.getTeamId(),
                            filter.categoryId);
                    if (category != null) {
                        statusLabel = category.name.toUpperCase();
                    }
                }
                return null;
            }

            @Override
            protected void onResult(Void value) {
                view.showAckMessage(count, timeFilterLabel, statusLabel);
            }
        };
        updater.execute();
    }

    @Override public void stop() {
    }

    /**
     * Re-reads the local page without resetting tokens or flags.
     */
    public void reload() {
        loadAlertModels();
    }

    /**
     * Inserts one alert named by the intent into the list. It is skipped when the selection's
     * status is 2 or the id is missing.
     */
    @Override
    public void startAction(Context context, Intent intent) {
        if (filter.status == 2) {
            return;
        }
        final String alertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID");
        if (TextUtils.isEmpty(alertId)) {
            return;
        }
        new AsyncTask<Void, Void, AlertItem>() {
            @Override
            protected AlertItem doInBackground(Void... params) {
                Signl alert = alertRepository.getContact(alertId);
                if (alert != null) {
                    String userId = alert.getResponsibleUserId();
                    return toListModel(alert, userId);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AlertItem list) {
                if (list == null) {
                    return;
                } else if (!TextUtils.isEmpty(filter.categoryId)
                        && !filter.categoryId.equalsIgnoreCase(list.identity.name)) {
                    return;
                } else {
                    List<Item> values = new ArrayList<>();
                    values.add(list);
                    view.showAlerts(values, visibleCount == 0);
                }
            }
        }.execute();
    }

    /**
     * The list may be null if the intent lacks the extra; it is passed on as is.
     */
    @Override
    public void sendAction(Context context, Intent intent) {
        final ArrayList<String> deletedAlertIds = intent.getStringArrayListExtra(
                "EXTRA_STRING_ARRAY_DELETED_ALERT_IDS");
        view.showCategories(deletedAlertIds);
    }

    @Override
    public Item getAlertList() {
        return listModel;
    }

    /**
     * Loads one alert and chooses a view action. If status is 1 and the alert is confirmed or
     * resolved, it shows details. If status is 2 and the alert is unconfirmed or resolved, it
     * shows details. Every other case shows actions.
     */
    @Override
    public void applyFilterText(String alertId) {
        if (TextUtils.isEmpty(alertId)) {
            return;
        }
        new AsyncTask<Void, Void, AlertItem>() {
            @Override
            protected AlertItem doInBackground(Void... params) {
                Signl alert = alertRepository.getContact(alertId);
                if (alert != null) {
                    String userId = alert.getResponsibleUserId();
                    return toListModel(alert, userId);
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AlertItem list) {
                if (list == null) {
                    return;
                } else if (!TextUtils.isEmpty(filter.categoryId)
                        && !filter.categoryId.equalsIgnoreCase(list.identity.name)) {
                    return;
                } else if (filter.status == 1 &&
                        (list.isConfirmed() || list.isResolved())) {
                    view.showAlertDetails(list);
                } else if (filter.status == 2 &&
                        (!list.isConfirmed() || list.isResolved())) {
                    view.showAlertDetails(list);
                } else {
                    view.showAlertActions(list);
                }
            }
        }.execute();
    }

    @Override
    public void handleAlertUpdate(Context context, Intent intent) {
        String alertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID");
        applyFilterText(alertId);
    }

    /**
     * Confirms all alerts in the current selection's range and category for the current user.
     * Success reloads the local list, and failure forces a full restart through setLoading(true).
     */
    @Override
    public void setFilter(final ConfirmAllAlertsUseCase useCase) {
        Date toDate = null;
        // An end date still in the future is dropped. Example: if endDate is tomorrow, toDate
        // stays null.
        if (filter.endDate != null && filter.endDate.before(new Date())) {
            toDate = filter.endDate;
        }
        List<String> categoryIds = null;
        if (!TextUtils.isEmpty(filter.categoryId)) {
            categoryIds = new ArrayList<>();
            categoryIds.add(filter.categoryId);
        }
        useCase.executeAsync(new ConfirmAllAlertsUseCase.ConfirmAllAlertsParams(UserContext.INSTANCE.getUserId(),
                        filter.startDate,
                        toDate,
                        categoryIds),
                new UseCase.Callback<SuccessResult>() {
                    @Override
                    public void onSuccess(SuccessResult result) {
                        reload();
                    }

                    @Override
                    public void onError() {
                        AlertsPresenter.this.setLoading(true);
                    }
                });
    }

    /**
     * true clears lastLoadTime, so start() takes the full-reset branch; false requests the next
     * page.
     */
    @Override
    public void setLoading(boolean refresh) {
        if (refresh) {
            lastLoadTime = 0;
            start();
        } else {
            loadNextPage();
        }
    }

    @Override
    public void onAlertReceived(Context context, Intent intent) {
        view.showEmptyState();
    }


    /**
     * Only stores the filter; nothing is reloaded until start or reload runs.
     */
    @Override
    public void setSelection(AlertsFilter filter) {
        this.filter = filter;
    }

    @Override
    public void launchIntent(Context context, Intent intent) {
        updateHeader();
    }

    @Override
    public AlertsFilter getSelection() {
        return filter;
    }

    /**
     * Records the visible count and, when loading is allowed and more is expected, pages at the
     * list end. Example: first 10 + visible 10 >= total 20 triggers a request. With no paging
     * token, the view's query becomes nextCursor first.
     */
    @Override
    public void updateHeader(boolean canLoad, int first, int visible, int total) {
        visibleCount = visible;
        if (canLoad && needsMore && first + visible >= total) {
            if (pagingToken == null) {
                nextCursor = view.getQuery();
            }
            loadNextPage();
        }
    }

    /**
     * Same range and category rules as setFilter, but it resolves instead of confirming.
     */
    @Override
    public void setSummary(final ResolveAllAlertsUseCase useCase) {
        Date toDate = null;
        if (filter.endDate != null && filter.endDate.before(new Date())) {
            toDate = filter.endDate;
        }
        List<String> categoryIds = null;
        if (!TextUtils.isEmpty(filter.categoryId)) {
            categoryIds = new ArrayList<>();
            categoryIds.add(filter.categoryId);
        }
        useCase.executeAsync(new ResolveAllAlertsUseCase.ResolveAllAlertsParams(UserContext.INSTANCE.getUserId(),
                        filter.startDate,
                        toDate,
                        categoryIds),
                new UseCase.Callback<SuccessResult>() {
                    @Override
                    public void onSuccess(SuccessResult result) {
                        reload();
                    }

                    @Override
                    public void onError() {
                        AlertsPresenter.this.setLoading(true);
                    }
                });
    }

    /**
     * Handles the result of a server request. It always clears the in-progress guard and hides
     * loading. lastLoadTime is updated even when the load failed.
     */
    @Override
    public void onIntentDone(Context context, Intent intent) {
        lastLoadTime = System.currentTimeMillis();
        boolean alertsLoadedSuccess = intent.getBooleanExtra(
                "EXTRA_BOOL_ALERTS_LOADED_SUCCESS", false);
        boolean isUpdateViaPush = intent.getBooleanExtra(
                "EXTRA_BOOL_UPDATE_VIA_PUSH", false);
        if (alertsLoadedSuccess) {
            if (!isUpdateViaPush) {
                // Only non-push loads report back to the manager for the current user and team.
                alertRepository.acknowledgeAlert(
                        UserContext.INSTANCE.getUserId(),
                        UserContext.INSTANCE.getTeamId());
            }
            ContinuationToken token = intent.getParcelableExtra(
                    "EXTRA_TOKEN_ALERTS_LOADED_TOKEN");
            // The token goes to the slot that loadNextPage will read next: paging while rows are
            // visible, refresh otherwise.
            if (visibleCount > 0) {
                pagingToken = token;
                refreshToken = null;
            } else {
                refreshToken = token;
                pagingToken = null;
            }
            final List alertIds = intent.getStringArrayListExtra("EXTRA_STRING_ARRAY_ALERT_IDS");
            if (alertIds != null) {
                if (isUpdateViaPush) {
                    // Push updates are handled one alert at a time through applyFilterText.
                    for (Object alertId : alertIds) {
                        applyFilterText((String) alertId);
                    }
                } else {
                    // Only on the first successful load since a reset, the reported ids are
                    // removed from the store on a background thread.
                    if (!alertsLoaded) {
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                removeDeletedAlerts(alertIds);
                            }
                        });
                    }
                    // A non-null token means the server has more pages.
                    loadAlertsPage(alertIds, token != null);
                }
            } else {
                setLoading2(false);
            }
            // Set after loadAlertsPage is scheduled but before its result runs, so updateLoadState
            // sees it as true.
            alertsLoaded = true;
        } else {
            LogConfig.logger.warn("Alerts loading failed");
            setLoading2(false);
        }
        loadingInProgress = false;
        view.hideLoading();
    }

    @Override
    public void start() {
        // A full restart happens only when lastLoadTime is 0 or more than 30 minutes
        // (1000*60*30 = 1,800,000 ms) old; otherwise only the newest server page is requested.
        if (lastLoadTime == 0 || lastLoadTime + 1000 * 60 * 30 < System.currentTimeMillis()) {
            //  start again
            alertsLoaded = false;
            // lastLoadTime stays 0 until a response arrives, so another start() before then resets
            // fully again.
            lastLoadTime = 0;
            refreshToken = null;
            pagingToken = null;
            visibleCount = 0;
            loadingInProgress = false;
            latestAlertTime = 0;
            loadedCount = 0;
            nextCursor = null;
            //  reset list state
            view.refreshList();
            setLoading2(false);
            loadAlertModels();
        } else {
            loadNextPage(true);
        }
        // The header is refreshed on both the reset path and the incremental path.
        updateHeader();
    }
}
