/*
 * Shows one alert's details as a two-column grid list. setAlertModel, or onResume once a model
 * exists, calls refreshContent. It reloads the alert by alertId on a background task and rebuilds
 * the model. It then assembles items in a fixed order: content header, response metrics, parameter
 * cells, attachments, an annotation-add row, then timeline entries, and onResult passes them to
 * adapter.addAll. Parameter cells get a span of 1 or 2 by measuring their text against half the
 * grid width, and the grid's span lookup reads those spans. onCreate must run before onCreateView,
 * because initRecyclerView hands the adapter the annotationLoader and detailsHelper built there.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseFragment;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.adapters.TextAutoComplete;
import com.welvilio.signl4.data.repositories.TextRepository;
import com.welvilio.signl4.database.AlertAttachment;
import com.welvilio.signl4.database.AlertParameter;
import com.welvilio.signl4.database.AlertTimelineEntry;
import com.welvilio.signl4.database.Signl;
import com.welvilio.signl4.database.TeamMemberQuery;
import com.welvilio.signl4.database.User;
import com.welvilio.signl4.repository.Notifications;
import com.welvilio.signl4.domain.usecases.alerts.AcknowledgeAlert;
import com.welvilio.signl4.domain.usecases.alerts.CloseAlertUseCase;
import com.welvilio.signl4.domain.usecases.alerts.UndoAlertAction;
import com.welvilio.signl4.usecases.users.GetUserUseCase;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.ui.alerts.AlertActionHandler;
import com.welvilio.signl4.ui.alerts.AlertItem;
import com.welvilio.signl4.ui.peers.PeersActivity;
import com.welvilio.signl4.utils.AutoCancelAsyncTask;
import com.welvilio.signl4.utils.DateFormatter;
import com.welvilio.signl4.utils.LogConfig;
import com.welvilio.signl4.utils.TaskOwner;
import com.welvilio.signl4.utils.attachment.AttachmentFetcher;
import com.welvilio.signl4.utils.images.ImageLoader;
import com.welvilio.signl4.utils.sound.NotificationSoundManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Serves as the adapter's callback target for attachment taps, user taps and the title of the
 * location view; initRecyclerView registers this fragment for all three.
 */
public class AlertDetailsFragment extends BaseFragment implements
        AlertDetailsAdapter.AttachmentActionListener, AlertDetailsAdapter.TitleProvider,
        AlertDetailsAdapter.UserClickListener {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AlertDetailsAdapter adapter;
    @Inject
    ImageLoader imageLoader;
    @Inject
    AttachmentFetcher settingsStore;
    @Inject
    AlertManager alertManager;
    @Inject
    UserManager peerManager;
    @Inject
    Context context;
    private AlertItem alertModel;
    private String alertId;
    private boolean isImageViewerOpen = false;
    @Inject
    TextRepository resourceStore;
    @Inject
    UndoAlertAction contactRepository;
    @Inject
    CloseAlertUseCase attachmentRepository;
    @Inject
    AcknowledgeAlert annotationRepository;
    @Inject
    GetUserUseCase addressResolver;
    /**
     * Stays zero until the first getParamSpan call, which computes it from the grid width; after
     * that the cached value is reused.
     */
    private float maxParamWidth;
    /**
     * Sized from textsize_XL in onCreate and used only to measure parameter values; smallTextPaint
     * uses textsize_S and measures parameter titles.
     */
    private Paint largeTextPaint;
    private Paint smallTextPaint;
    private AlertActionHandler detailsHelper;
    private TextAutoComplete annotationLoader;
    /**
     * Stops overlapping refresh tasks; it is set in refreshContent and cleared on result, on
     * cancel and in onPause.
     */
    private boolean isRefreshing;

    /**
     * Returns 2 for the location parameter, or when either text is wider than one grid column, and
     * 1 otherwise. Example: with a 1080 px grid and a 16 px side margin the limit is 540 - 32 =
     * 508 px, so a title measuring 520 px gets span 2.
     */
    private int getParamSpan(@NonNull String name, @NonNull String value) {
        if (name.equals("X-S4-Location"))
            return 2;

        // Half the grid width, found by shifting right by one, minus the side margin on both sides
        // of a cell.
        if (maxParamWidth == 0) {
            maxParamWidth = (layoutManager.getWidth() >> 1) -
                    (getResources().getDimensionPixelSize(R.dimen.alert_details_param_side_margin) * 2);
        }

        if (smallTextPaint.measureText(name) > maxParamWidth) {
            return 2;
        }
        if (largeTextPaint.measureText(value) > maxParamWidth) {
            return 2;
        }
        return 1;
    }

    /**
     * An attachment of type 1 becomes an audio item and any other type becomes an image item
     * carrying its width and height. Input order is kept, and a null or empty list gives an empty
     * result.
     */
    private List<Item> buildAttachmentItems(List<AlertAttachment> attachmentQueries) {
        List<Item> items = new ArrayList<>();
        if (attachmentQueries != null && attachmentQueries.size() > 0) {
            int attachmentCount = attachmentQueries.size();
            for (int i = 0; i < attachmentCount; i++) {
                AlertAttachment attachment = attachmentQueries.get(i);
                items.add(attachment.type == 1 ? new AudioAttachmentItem(attachment.alertId, attachment.id, attachment.name)
                        : new ImageAttachmentItem(attachment.alertId, attachment.id, attachment.name, attachment.width, attachment.height));
            }
        }

        return items;
    }

    /**
     * Packs parameter cells into two-column rows. Single-span cells fill rows in pairs. A
     * full-width cell that arrives while a row has only one half filled is held back and placed
     * once the row closes. Example: spans A1, B2, C1 come out as A, C, B. Entries with an empty id
     * are skipped. The caller's list is sorted in place.
     */
    private List<ParamItem> buildAnnotationItems(List<AlertParameter> paramQueries) {
        List<ParamItem> items = new ArrayList<>();
        if (paramQueries != null && paramQueries.size() > 0) {
            ArrayList<ParamItem> bufferItems = new ArrayList<>();
            Collections.sort(paramQueries, (o1, o2) -> Integer.compare(o1.order, o2.order));
            int paramCount = paramQueries.size();
            // True while an odd number of single-span cells has been placed, meaning the current
            // row has one empty half.
            boolean singleSpanEven = false;
            int index = 0;

            for (int i = 0 ; i < paramCount ; i++) {
                ParamItem paramItem = new ParamItem(paramQueries.get(i));

                if (!TextUtils.isEmpty(paramItem.id)) {
                    paramItem.spanSize = getParamSpan(paramItem.title, paramItem.value);

                    if (paramItem.spanSize == 2) {
                        if (singleSpanEven) {
                            bufferItems.add(paramItem);
                        }
                        else {
                            // The order field is overwritten with the cell's final grid position,
                            // not its source order.
                            paramItem.order = index++;
                            items.add(paramItem);
                        }
                    }
                    else if (paramItem.spanSize == 1) {
                        paramItem.order = index++;
                        items.add(paramItem);
                        singleSpanEven = !singleSpanEven;
                    }
                }

                // At the last entry, a half-filled row is closed by widening its cell to span 2.
                // While the flag is true only single-span cells are added, so the last added item
                // is that cell. Example: spans A1, B2 give A widened to 2, then B.
                if (i == (paramCount - 1) && singleSpanEven) {
                    ParamItem previousPamParam = items.get(items.size() - 1);
                    previousPamParam.spanSize = 2;

                    singleSpanEven = false;
                }

                // Releases the held full-width cells once the row is complete, which includes the
                // row just closed at the end.
                if (!singleSpanEven && bufferItems.size() > 0) {
                    for (ParamItem bfParam : bufferItems) {
                        bfParam.order = index++;
                        items.add(bfParam);
                    }

                    bufferItems.clear();
                }
            }
        }

        return items;
    }

    /**
     * Builds timeline items oldest first, marking which entry is first and which is last. Entries
     * with an empty user id and a type other than 3 get a plain TimelineItem. All others resolve a
     * user through createParamItem.
     */
    private List<Item> buildParamItems(List<AlertTimelineEntry> timelineQueries) {
        List<Item> items = new ArrayList<>();
        if (timelineQueries != null && timelineQueries.size() > 0) {
            Collections.sort(timelineQueries, (o1, o2) -> o1.timestamp.compareTo(o2.timestamp));
            int count = timelineQueries.size();

            int acks = 0;
            for (int i = 0; i < count; i++) {
                AlertTimelineEntry log = timelineQueries.get(i);

                TimelineItem alertItem;
                if (TextUtils.isEmpty(log.userId) && log.timelineType != 3) {
                    alertItem = new TimelineItem(context, alertModel.state.receivedAt, log, i == (count - 1), i == 0);
                }
                else {
                    alertItem = createParamItem(i, count, log);
                }

                // For group alerts, each type-2 entry gets the alert level as its label and a
                // running count, and each type-6 entry lowers that count. Example: types 2, 2, 6,
                // 2 give counts 1, 2, none, 2.
                if (alertItem.type == 2 && alertModel.isGroupAlert()) {
                    alertItem.label = alertModel.state.level;
                    acks++;
                    alertItem.count = acks;
                }
                else if (alertItem.type == 6 && alertModel.isGroupAlert()) {
                    acks--;
                }
                items.add(alertItem);
            }

            // Re-sorts the caller's list newest first after the items are built. The returned
            // items stay oldest first.
            Collections.sort(timelineQueries, (o1, o2) -> -o1.timestamp.compareTo(o2.timestamp));
        }

        return items;
    }

    /**
     * Looks up the entry's user in peerManager first. If that finds nothing and the id is
     * non-empty, it falls back to a blocking GetUserUseCase call. Its callers run it inside
     * background tasks, which keeps that call off the UI thread. An empty id yields a null user.
     */
    @NonNull
    private TimelineItem createParamItem(int i, int count, @NonNull AlertTimelineEntry log) {
        TeamMemberQuery user = peerManager.getConversation(log.userId);
        if (user != null) {
            return new TimelineUserItem(context, alertModel.state.receivedAt, log, user, i == (count - 1), i == 0);
        }
        else if (!TextUtils.isEmpty(log.userId)) {
            GetUserUseCase.Result foundUser = addressResolver.executeSync(new GetUserUseCase.Params(log.userId));
            return new TimelineUserItem(context, alertModel.state.receivedAt, log, foundUser.getUser(), i == (count - 1), i == 0);
        }
        else {
            return new TimelineUserItem(context, alertModel.state.receivedAt, log, (TeamMemberQuery) null, i == (count - 1), i == 0);
        }
    }

    /**
     * Resolves the responsible user in the same three ways as createParamItem, and takes the team
     * id from UserContext.
     */
    private AlertItem createAlertModel(@NonNull Signl signl, @NonNull String responsibleUserId) {
        User responsibleAdapterItem = peerManager.getStatusById(responsibleUserId);
        if (responsibleAdapterItem != null) {
            return new AlertItem(getContext(), signl, signl.getCategory(), responsibleAdapterItem, UserContext.getTeamId());
        }
        else if (!TextUtils.isEmpty(responsibleUserId)) {
            GetUserUseCase.Result responsibleQuery = addressResolver.executeSync(new GetUserUseCase.Params(responsibleUserId));
            return new AlertItem(getContext(), signl, signl.getCategory(), responsibleQuery.getUser(), UserContext.getTeamId());
        }
        else {
            return new AlertItem(getContext(), signl, signl.getCategory(), (User) null, UserContext.getTeamId());
        }
    }

    /**
     * Does nothing if the layout has no params_recycler_view. Otherwise it wires the adapter to
     * this fragment's listeners, with detailsHelper as the response listener.
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.params_recycler_view);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setScrollContainer(true);

            adapter = new AlertDetailsAdapter(getActivity(), alertManager, imageLoader, settingsStore, annotationLoader);
            adapter.setUserClickListener(this);
            adapter.setResponseListener(detailsHelper);
            adapter.setAttachmentListener(this);
            adapter.setTitleProvider(this);

            // Two spans per row. The lookup gives a ParamItem its computed span, and every other
            // item type takes the full row.
            layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Item item = adapter.getItemAt(position);
                    if (item instanceof ParamItem) {
                        return ((ParamItem) item).spanSize;
                    }

                    return 2;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_param_decoration));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Runs as the playback-finished callback from onAudioClick, so the item's play state shows as
     * stopped again.
     */
    private void resetAttachmentState(@NonNull AudioAttachmentItem attachmentItem) {
        attachmentItem.isPlaying = false;
        if (adapter != null) {
            adapter.update(attachmentItem);
        }
    }

    public AlertDetailsFragment() {
        super();
    }

    /**
     * Only the id is saved. After recreation onCreateView restores alertId, but alertModel stays
     * null, so onResume skips the refresh until setAlertModel is called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_ALERT_DETAILS_ID", alertId);
    }

    /**
     * When an annotation sync succeeds, a background task reloads the timeline entries for that
     * alert and passes the new items to adapter.addAll.
     */
    @Override
    protected void registerReceivers() {
        registerReceiver("FILTER_ALERT_ANNOTATION_ADDED",
            new BroadcastReceiver() {
                @Override
                public void onReceive(@NonNull Context context, @NonNull Intent intent) {
                    boolean isSuccessSync = intent.getBooleanExtra("EXTRA_BOOL_ALERT_ANNOTATION_ADDED_SUCCESS", false);
                    if (isSuccessSync) {
                        final String annotationAlertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID");

                        new AutoCancelAsyncTask<Void, List<Item>>((TaskOwner) getActivity()) {
                            @Override
                            protected List<Item> doInBackgroundTask(Void... params) {
                                // Without a model, or for another alert, there is nothing to
                                // append, and a null result leaves the list unchanged.
                                if (alertModel == null || !alertModel.id.equals(annotationAlertId)) {
                                    return null;
                                }

                                List<AlertTimelineEntry> alertProfiles = alertManager.getProfiles(
                                        annotationAlertId
                                );
                                if (alertProfiles != null && alertProfiles.size() > 0) {
                                    return buildParamItems(alertProfiles);
                                }

                                return null;
                            }

                            @Override
                            protected void onResult(List<Item> result) {
                                if (result != null) {
                                    adapter.addAll(result);
                                }
                            }
                        }.execute();
                    }

                    // Runs whether or not the sync succeeded, so the add-annotation row has its
                    // send state reset either way.
                    if (alertModel != null) {
                        AnnotationAddItem item = new AnnotationAddItem(alertModel.id);
                        item.resetSend = true;
                        adapter.update(item);
                    }
                }
            }
        );
    }

    /**
     * The first load comes from setAlertModel; onResume only reloads a model that was already set.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (alertModel != null) {
            // re-fill data
            refreshContent(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here lets the next onResume start a refresh, even if a task begun
        // before the pause never reported back.
        isRefreshing = false;
    }

    /**
     * alertId drives the reload and the saved state. The background task replaces model with one
     * freshly built from the stored alert.
     */
    public void setAlertModel(AlertItem model, boolean scrollToAnnotation) {
        alertId = model.id;
        alertModel = model;
        refreshContent(scrollToAnnotation);
    }

    /**
     * Returns without doing anything if a refresh is already running, if no model is set, or if
     * the activity is not a TaskOwner. The task needs that owner.
     */
    public void refreshContent(final boolean scrollToAnnotation) {
        if (isRefreshing) {
            LogConfig.logger.debug("Already refreshing content");
            return;
        }

        if (alertModel == null) {
            LogConfig.logger.debug("No valid model found, not filling content");
            return;
        }

        if (!(getActivity() instanceof TaskOwner)) {
            return;
        }

        // The flag is set before the task launches, so a second call from setAlertModel and
        // onResume close together is dropped.
        isRefreshing = true;

        new AutoCancelAsyncTask<Void, List<Item>>((TaskOwner) getActivity()) {

            @Override
            protected List<Item> doInBackgroundTask(Void... params) {
                List<Item> resultItems = new ArrayList<>();
                // The alert is loaded by alertId rather than by the current model's id.
                Signl alert = alertManager.getContact(alertId);

                if (alert == null) {
                    LogConfig.logger.debugFormat("Didn't find an valid alert with id: %s", alertId);
                    return null;
                }

                String responsibleUserId = alert.getResponsibleUserId();

                // Replaces the shared model, so the header, getTitle and later timeline building
                // use the freshly loaded state.
                alertModel = createAlertModel(alert, responsibleUserId);
                Spannable header = DateFormatter.formatTime(alertModel.state.receivedAt, context);

                resultItems.add(new ContentItem(alertModel, header));
                resultItems.add(new ResponseMetricsItem(alertModel.id,
                        alertModel.state.receivedAt,
                        alertModel.state.escalatedAt,
                        alertModel.state.resolvedAt,
                        alertModel.state.level,
                        alertModel.state.tags.size()));
                // These items must keep this order, because the scroll search in onResult relies
                // on the position of the annotation row.
                resultItems.addAll(buildAnnotationItems(alertModel.recipients));
                resultItems.addAll(buildAttachmentItems(alertModel.attachments));
                resultItems.add(new AnnotationAddItem(alertModel.id));
                resultItems.addAll(buildParamItems(alertModel.actions));

                return resultItems;
            }

            @Override
            protected void onResult(List<Item> result) {
                // A null result (alert not found) or an empty list leaves the adapter untouched,
                // but the flag is still cleared.
                if (result != null && result.size() > 0) {
                    adapter.addAll(result);
                    if (scrollToAnnotation) {
                        int count = result.size();
                        for (int i = 0; i < count; i++) {
                            // Scrolls to the index in result of the first item whose view type is
                            // the annotation layout.
                            if (result.get(i).getViewType() == R.layout.item_alert_annotation) {
                                recyclerView.scrollToPosition(i);
                                break;
                            }
                        }
                    }
                }
                isRefreshing = false;
            }

            @Override
            protected void onCancel() {
                isRefreshing = false;
            }

        }.execute();
    }

    /**
     * Ignores an empty id; otherwise it opens PeersActivity with the tapped user's id.
     */
    @Override
    public void onUserClick(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, PeersActivity.class);
        intent.putExtra("EXTRA_STRING_CLICKED_PEER_ID", userId);
        startActivity(intent);
    }

    /**
     * Uses the model's state.ownerId, falls back to the location string resource when it is
     * missing or empty, and cuts it to 100 characters. Example: a 150-character value returns its
     * first 100.
     */
    @NonNull
    @Override
    public String getTitle() {
        String locationTitle = alertModel != null ? alertModel.state.ownerId : null;
        if (TextUtils.isEmpty(locationTitle)) {
            locationTitle = context.getString(R.string.alert_details_map_location);
        }
        return locationTitle.length() > 100 ? locationTitle.substring(0, 100) : locationTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 matches the image viewer launch in onImageClick. Clearing the flag lets
        // another image be opened.
        if (requestCode == 20) {
            isImageViewerOpen = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageClick(@NonNull ImageView imageView, @NonNull ImageAttachmentItem attachmentItem) {
        // The flag blocks a second viewer launch from rapid taps until onActivityResult sees
        // request code 20 come back.
        if (isImageViewerOpen) {
            return;
        }

        isImageViewerOpen = true;
        Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
        intent.putExtra("EXTRA_STRING_ALERT_ID", attachmentItem.url);
        intent.putExtra("EXTRA_STRING_ATTACHMENT_ID", attachmentItem.id);
        intent.putExtra("EXTRA_INT_ATTACHMENT_WIDTH", attachmentItem.width);
        intent.putExtra("EXTRA_INT_ATTACHMENT_HEIGHT", attachmentItem.height);
        // Only a drawable that is already a bitmap is sent along, compressed as WEBP at quality
        // 100. Any other drawable sends no image bytes.
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap bitmap = bd.getBitmap();
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bytes);
            intent.putExtra("EXTRA_BYTES_ATTACHMENT_DATA", bytes.toByteArray());
        }
        startActivityForResult(intent, 20);
    }

    @Override
    public void onAudioClick(@NonNull AudioAttachmentItem attachmentItem) {
        // Tapping a playing clip stops it, and the end of playback clears the flag through
        // resetAttachmentState. A clip not yet downloaded does nothing.
        if (attachmentItem.isPlaying) {
            NotificationSoundManager.INSTANCE.stopPlayback();
        }
        else if (!TextUtils.isEmpty(attachmentItem.mediaPath)) {
            NotificationSoundManager.INSTANCE.playRingtone(
                getContext(),
                Uri.fromFile(new java.io.File(attachmentItem.mediaPath)),
                () -> resetAttachmentState(attachmentItem)
            );
            // This branch only runs when the clip is not playing, so the toggle always sets the
            // flag to true.
            attachmentItem.isPlaying = !attachmentItem.isPlaying;
            adapter.update(attachmentItem);
        }
    }

    /**
     * Injection has to come first because the objects built below use injected fields.
     * annotationLoader and detailsHelper must exist before onCreateView passes them to the
     * adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);

        smallTextPaint = new Paint();
        smallTextPaint.setTextSize(getResources().getDimension(R.dimen.textsize_S));
        largeTextPaint = new Paint();
        largeTextPaint.setTextSize(getResources().getDimension(R.dimen.textsize_XL));

        annotationLoader = new TextAutoComplete(context, Notifications.NotificationKind.ANNOTATION, resourceStore);
        detailsHelper = new AlertActionHandler(requireContext(), annotationRepository, attachmentRepository, contactRepository, peerManager);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_details, container, false);

        // Restores the id saved in onSaveInstanceState, before initRecyclerView builds the list.
        if (savedInstanceState != null) {
            alertId = savedInstanceState.getString("STATE_ALERT_DETAILS_ID");
        }

        initRecyclerView(view);
        return view;
    }

    /**
     * Handles no menu items itself and leaves every selection to BaseFragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
