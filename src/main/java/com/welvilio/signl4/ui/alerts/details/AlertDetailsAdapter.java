/*
 * Turns a sorted list of alert detail items into RecyclerView rows. Each item's view type is a
 * layout resource, and onCreateViewHolder inflates that layout and wraps it in the matching inner
 * holder. The holders share the adapter's colours, Handler, loaders and optional listeners, and
 * they report taps back through those listeners or the annotation manager. Binding runs from
 * onBindViewHolder to holder.bind with the item at that position, and onViewRecycled calls unbind
 * so a holder can stop its timer or pause its map. Parameter rows switch between collapsible text
 * and a lite-mode map, the metrics row updates elapsed times each second, and attachment rows load
 * their content asynchronously.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.SortedList;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseViewHolder;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.adapters.ItemDiffCallback;
import com.welvilio.signl4.adapters.SortedListAdapter;
import com.welvilio.signl4.adapters.TextAutoComplete;
import com.welvilio.signl4.managers.auth.AlertManager;
import com.welvilio.signl4.ui.account.categories.details.LocationUtils;
import com.welvilio.signl4.ui.alerts.AlertActions;
import com.welvilio.signl4.ui.controls.CircleView;
import com.welvilio.signl4.utils.Analytics;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.welvilio.signl4.utils.DateFormatter;
import com.welvilio.signl4.utils.LogConfig;
import com.welvilio.signl4.utils.attachment.AttachmentFetcher;
import com.welvilio.signl4.utils.images.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;

/**
 * Inner holders are non-static, so they read the adapter's context, colours, handler, loaders and
 * listeners directly instead of receiving them.
 */
class AlertDetailsAdapter extends SortedListAdapter<BaseViewHolder> {
  /**
   * Receives new annotations from AnnotationViewHolder.submitAnnotation, keyed by the annotation
   * item's text.
   */
  private final AlertManager annotationManager;
  private final ImageLoader imageLoader;
  private final AttachmentFetcher audioLoader;

  /**
   * Enabled or finished colour, used for the send button when there is input and for metric values
   * once a time is known.
   */
  private final int accentColor;
  private final int mutedColor;
  /**
   * Created without a Looper argument, so it posts to the thread that built the adapter; the
   * metrics holders schedule their one-second refresh on it.
   */
  private final Handler handler;
  /**
   * Passed to every AnnotationViewHolder, which takes its dropdown adapter from it and records
   * each submitted text into it.
   */
  private final TextAutoComplete adapterSource;

  /**
   * The four listeners below are optional and start as null. Most call sites check for null before
   * using them.
   */
  private AlertActions responseListener;
  private AttachmentActionListener attachmentListener;
  private TitleProvider titleProvider;
  private UserClickListener userClickListener;
  /**
   * Built once and handed to every MapView that ParamViewHolder creates, so all location maps use
   * lite mode with the normal map type.
   */
  private final GoogleMapOptions mapOptions;

  AlertDetailsAdapter(Context context, AlertManager alertAnnotator, ImageLoader imageLoader, AttachmentFetcher audioLoader, TextAutoComplete adapterSource) {
    super(context);
    annotationManager = alertAnnotator;
    this.imageLoader = imageLoader;
    this.audioLoader = audioLoader;

    accentColor = ContextCompat.getColor(context, R.color.white);
    mutedColor = ContextCompat.getColor(context, R.color.brightGrey);
    handler = new Handler();
    this.adapterSource = adapterSource;

    mapOptions = new GoogleMapOptions()
        .mapType(GoogleMap.MAP_TYPE_NORMAL)
        .liteMode(true);
  }

  /**
   * Returns null for any position at or past the end instead of throwing. A negative position is
   * still passed to items.get.
   */
  public Item getItemAt(int position) {
    return position >= items.size() ? null : items.get(position);
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The view type is a layout resource id (see getItemViewType), so it can be inflated directly
    // and then used to choose the holder class.
    View view = inflater.inflate(viewType, parent, false);
    switch (viewType) {
      case R.layout.item_alert_content:
        return new ContentViewHolder(view);
      case R.layout.item_alert_param:
        return new ParamViewHolder(view);
      case R.layout.item_alert_response_metrics:
        return new ResponseMetricsViewHolder(view);
      case R.layout.item_alert_timeline:
        return new TimelineViewHolder(view);
      case R.layout.item_alert_timeline_user:
        return new TimelineUserViewHolder(view);
      case R.layout.item_alert_attachment_image:
        return new ImageAttachmentViewHolder(view);
      case R.layout.item_alert_attachment_audio:
        return new AudioAttachmentViewHolder(view);
      case R.layout.item_alert_annotation:
        // Only the annotation holder receives the autocomplete source; the other holders reach
        // adapter state through the outer instance.
        return new AnnotationViewHolder(view, adapterSource);
    }
    // Reached for any layout not listed above, so every Item must report one of these eight
    // layouts as its view type.
    return null;
  }

  @Override
  public void onViewRecycled(@NonNull BaseViewHolder holder) {
    // Lets each holder release per-item work, such as the metrics refresh task or the paused map,
    // before it is reused.
    holder.unbind();
  }

  public void setResponseListener(AlertActions listener) {
    responseListener = listener;
  }

  public void setAttachmentListener(AttachmentActionListener listener) {
    attachmentListener = listener;
  }

  public void setTitleProvider(TitleProvider provider) {
    titleProvider = provider;
  }

  public void setUserClickListener(UserClickListener listener) {
    userClickListener = listener;
  }

  {
    // Runs before the constructor body. The diff callback receives this adapter so that
    // sorted-list changes can be passed on as RecyclerView notifications.
    items = new SortedList<>(Item.class, new ItemDiffCallback(this));
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // Item ids must be decimal strings that fit in a long, or Long.parseLong throws
    // NumberFormatException here.
    return Long.parseLong(items.get(position).id);
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  /**
   * Shows one alert parameter either as a title with a two-line collapsible value or, for a
   * parseable location parameter, as a lite map with a marker. Tapping the row toggles between the
   * expanded and collapsed text.
   */
  class ParamViewHolder extends BaseViewHolder<ParamItem> implements
      View.OnClickListener, OnMapReadyCallback {

    private final TextView titleView;
    private final AlertParamTextView valueView;
    private final TextView moreView;
    private MapView mapView;
    private GoogleMap googleMap;
    private final View mapPlaceholder;
    /**
     * The expanded flag on this item outlives the holder, so the next bind restores the same
     * expanded or collapsed state.
     */
    private ParamItem item;
    private final int collapsedLines = 2;

    ParamViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.alert_details_param_title);
      valueView = itemView.findViewById(R.id.alert_details_param_value);
      moreView = itemView.findViewById(R.id.alert_details_param_more);
      mapPlaceholder = itemView.findViewById(R.id.alert_details_param_map_placeholder);

      // Keeps this holder out of the recycled pool, so a holder whose map view has replaced the
      // placeholder is not handed to a different item.
      setIsRecyclable(false);
      itemView.setOnClickListener(this);
    }

    /**
     * Animates the text view's max lines to the given count; the duration depends on the current line count.
     */
    private void animateMaxLines(final TextView tv, int to, int from) {
      ObjectAnimator animation = ObjectAnimator.ofInt(tv, "maxLines", to);
      // From is the line count before the animation. For example, collapsing from 12 lines gives
      // (12 - 2) * 20 = 200 ms. Any from below 2 gives a negative value and falls back to 100 ms,
      // while exactly 2 gives 0 ms.
      int duration = (from - collapsedLines) * 20;
      animation.setDuration(duration < 0 ? 100 : duration);
      animation.start();
    }

    private void showMap() {
      // The map view must exist and be resumed before it is shown and asked for its map.
      // onMapReady later draws the marker.
      initMap();
      mapView.setVisibility(View.VISIBLE);
      titleView.setVisibility(View.GONE);
      valueView.setVisibility(View.GONE);
      moreView.setVisibility(View.GONE);

      mapView.getMapAsync(this);
    }

    private void showText() {
      // The map view exists only once showMap has run, so a text-only row has nothing to hide
      // here.
      if (mapView != null) {
        mapView.setVisibility(View.GONE);
      }
      titleView.setVisibility(View.VISIBLE);
      valueView.setVisibility(View.VISIBLE);
      moreView.setVisibility(View.VISIBLE);

      titleView.setText(item.title);
      if (item.expanded) {
        // We need to recreate text for anchors
        valueView.setAutoLinkMask(Linkify.ALL);
        valueView.setEllipsize(null);
        valueView.post(this::expandText);
      } else {
        // Collapsed text starts without links and at two ellipsized lines. collapseText then
        // checks after layout whether truncation actually happened.
        valueView.setAutoLinkMask(0);
        valueView.setMaxLines(collapsedLines);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.post(this::collapseText);
      }

      // Setting the text last makes the autolink mask chosen above apply to the new value.
      valueView.setFittedText(item.value);
    }

    /**
     * Checks whether the last displayed line lost characters to the ellipsis. It returns false
     * while no layout exists yet, for example before the first layout pass.
     */
    private boolean isEllipsized(TextView tv) {
      Layout l = tv.getLayout();
      if (l != null) {
        int lines = l.getLineCount();
        if (lines > 0 && l.getEllipsisCount(lines - 1) > 0) {
          return true;
        }
      }

      return false;
    }

    private void expandText() {
      // Uses the laid-out line count, so the whole value is shown with no truncation.
      valueView.setMaxLines(valueView.getLineCount());
      moreView.setVisibility(View.INVISIBLE);
    }

    private void collapseText() {
      // When the value is cut off, links stay disabled and the more indicator is shown. When the
      // value fits in two lines, it needs no expansion, so links are enabled and the text is set
      // again for them to take effect.
      if (isEllipsized(valueView)) {
        valueView.setAutoLinkMask(0);
        moreView.setVisibility(View.VISIBLE);
      } else {
        valueView.setAutoLinkMask(Linkify.ALL);
        moreView.setVisibility(View.INVISIBLE);
        valueView.setFittedText(item.value);
      }
    }

    private void expandAfterLayout() {
      // Runs after the ellipsis has been removed and the text set again, so the count reflects the
      // full value. The animation only runs when that is more than the two collapsed lines.
      int displayedLines = valueView.getLineCount();
      if (displayedLines > collapsedLines) {
        animateMaxLines(valueView, displayedLines, displayedLines);
      }
    }

    private void initMap() {
      // The map view is tagged once it is created, so on later binds of this holder it is found
      // again instead of being added twice.
      ViewGroup vg = (ViewGroup) itemView;
      mapView = vg.findViewWithTag("MapTag");
      if (mapView == null) {
        // Replaces the placeholder with a MapView at the same layout position, using the
        // placeholder's layout params.
        ViewGroup.LayoutParams lp = mapPlaceholder.getLayoutParams();
        vg.removeView(mapPlaceholder);
        mapView = new MapView(itemView.getContext(), mapOptions);
        mapView.setLayoutParams(lp);
        mapView.setTag("MapTag");
        vg.addView(mapView);
      }

      MapsInitializer.initialize(context);
      // MapView needs its lifecycle forwarded manually. It is created and resumed on every
      // showMap, and paused in unbind.
      mapView.onCreate(null);
      mapView.onResume();
    }

    @Override
    public void unbind() {
      // Only location rows whose map has already been delivered have map state to clear. Setting
      // MAP_TYPE_NONE and pausing stops tile rendering while the row is off screen.
      if (item != null && item.title.equals("X-S4-Location")) {
        if (googleMap != null) {
          googleMap.clear();
          googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
          mapView.onPause();
        }
      }
    }

    @Override
    public void bind(ParamItem item) {
      this.item = item;
      // The location key alone is not enough: the value must also parse as coordinates, otherwise
      // the row falls back to plain text.
      if (item.title.equals("X-S4-Location") && LocationUtils.parseLatLng(this.item.value) != null) {
        showMap();
      } else {
        showText();
      }
    }

    @Override
    public void onMapReady(GoogleMap map) {
      googleMap = map;
      // The value is parsed again because this callback is asynchronous and uses the item bound at
      // the time it arrives.
      LatLng location = LocationUtils.parseLatLng(this.item.value);
      if (location == null) {
        return;
      }

      String title = null;
      // The marker title comes from the optional provider. Without one, the marker has no title.
      if (titleProvider != null) {
        title = titleProvider.getTitle();
      }

      try {
        // Returns false when the style JSON cannot be parsed. A missing raw resource throws
        // instead, and both cases only log a warning, leaving the default map style.
        boolean success = googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(context, R.raw.gmap_night_style));

        if (!success) {
          LogConfig.logger.warn("Cannot parse style for google map in alert details.");
        }
      } catch (Resources.NotFoundException e) {
        LogConfig.logger.warn(e, "Cannot find style for google map in alert details.");
      }

      googleMap.addMarker(new MarkerOptions()
          .position(location)
          .title(title));
      // Zoom 15 centres the camera tightly on the marker.
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
    }

    @Override
    public void onClick(View view) {
      // The current max-lines value decides the toggle. Exactly two means collapsed, so the row
      // expands; any other value collapses it back to two lines.
      int displayedLines = TextViewCompat.getMaxLines(valueView);
      if (displayedLines == collapsedLines) {
        // We need to recreate text for anchors
        valueView.setEllipsize(null);
        valueView.setAutoLinkMask(Linkify.ALL);
        moreView.setVisibility(View.INVISIBLE);

        item.expanded = true;
        // Expansion is posted because the new line count is only known once the text has been laid
        // out without ellipsis.
        valueView.post(this::expandAfterLayout);
      } else {
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setAutoLinkMask(0);
        moreView.setVisibility(View.VISIBLE);

        item.expanded = false;
        // Animates from the current max lines down to two, with a duration based on how many lines
        // are being removed.
        animateMaxLines(valueView, collapsedLines, displayedLines);
      }

      // The value is set again after the mask change so that links appear or disappear to match
      // the new state.
      valueView.setFittedText(item.value);
    }
  }

  class ContentViewHolder extends BaseViewHolder<ContentItem> {
    private final TextView titleView;
    private final TextView createTimeView;
    private final TextView textView;
    private ContentItem item;

    ContentViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tvContentTitle);
      createTimeView = itemView.findViewById(R.id.tvContentCreateTime);
      textView = itemView.findViewById(R.id.tvContentText);
    }

    @Override
    public void bind(ContentItem item) {
      this.item = item;
      // Each of the three views shows a different field of ContentItem as given by these
      // assignments.
      titleView.setText(item.ownerId);
      createTimeView.setText(this.item.content);
      textView.setText(this.item.ownerName);
    }
  }

  /**
   * Shows the response and resolve durations for the alert. Tapping either area asks the response
   * listener to acknowledge or close the alert.
   */
  class ResponseMetricsViewHolder extends BaseViewHolder<ResponseMetricsItem> {
    private final TextView timeLabel;
    private final ImageView timeIcon;
    private final TextView timeValue;

    private final ImageView resolveIcon;
    private final TextView resolveValue;

    private ResponseMetricsItem item;

    // Ticks the running timers every second until both times are known.
    private Runnable refreshTask = new Runnable() {
      @Override
      public void run() {
        if (item != null && (item.respondedAt == null || item.resolvedAt == null)) {
          refreshTimes();
          handler.postDelayed(this, 1000);
        }
      }
    };

    ResponseMetricsViewHolder(View itemView) {
      super(itemView);

      itemView.findViewById(R.id.alert_details_response_tap_area)
          .setOnClickListener(this::onResponseClick);
      timeLabel = itemView.findViewById(R.id.alert_details_response_time);
      timeIcon = itemView.findViewById(R.id.alert_details_response_icon);
      timeValue = itemView.findViewById(R.id.alert_details_response_time_value);

      itemView.findViewById(R.id.alert_details_resolve_tap_area)
          .setOnClickListener(this::onResolveClick);
      resolveIcon = itemView.findViewById(R.id.alert_details_resolve_icon);
      resolveValue = itemView.findViewById(R.id.alert_details_resolve_time_value);
    }

    private void updateTimes() {
      // A known time shows the final duration from raisedAt. An unknown time only changes the icon
      // and colour here, and refreshTimes fills in the running value.
      if (item.respondedAt != null) {
        timeIcon.setImageResource(R.drawable.svg_done);
        timeValue.setTextColor(accentColor);
        timeValue.setText(DateFormatter.format(item.raisedAt, item.respondedAt));
      } else {
        timeIcon.setImageResource(R.drawable.svg_timer);
        timeValue.setTextColor(mutedColor);
      }

      if (item.resolvedAt != null) {
        resolveIcon.setImageResource(R.drawable.svg_done_all);
        resolveValue.setTextColor(accentColor);
        resolveValue.setText(DateFormatter.format(item.raisedAt, item.resolvedAt));
      } else {
        resolveIcon.setImageResource(R.drawable.svg_timer);
        resolveValue.setTextColor(mutedColor);
      }
    }

    private void onResponseClick(View view) {
      if (responseListener != null) {
        // Both taps pass the alert id; nothing happens when no response listener is set.
        responseListener.onAcknowledge(item.alertId);
      }
    }

    private void onResolveClick(View view) {
      if (responseListener != null) {
        responseListener.onClose(item.alertId);
      }
    }

    private void refreshTimes() {
      // Missing timestamps are measured from raisedAt to the current clock time, so the value
      // grows with each tick.
      Date now = new Date();
      if (item.respondedAt == null) {
        timeValue.setText(DateFormatter.format(item.raisedAt, now));
      }

      if (item.resolvedAt == null) {
        resolveValue.setText(DateFormatter.format(item.raisedAt, now));
      }
    }

    @Override
    public void unbind() {
      // Stops the refresh task so that a holder bound to another item does not keep ticking.
      handler.removeCallbacks(refreshTask);
    }

    @Override
    public void bind(ResponseMetricsItem item) {
      this.item = item;

      // With more than one required acknowledgement, the label shows the response count and the
      // required count; otherwise it shows the plain title.
      if (item.ackCount > 1) {
        timeLabel.setText(context.getString(
            R.string.alert_details_response_time_title_multi,
            item.responseCount, item.ackCount));
      } else {
        timeLabel.setText(R.string.alert_details_response_time_title);
      }

      updateTimes();

      // Any pending tick is removed before a new one is posted, so each holder keeps at most one
      // refresh chain on the handler.
      handler.removeCallbacks(refreshTask);
      if (item.respondedAt == null || item.resolvedAt == null) {
        // Posted rather than run directly, so the first elapsed value appears on the next handler
        // pass.
        handler.post(refreshTask);
      }
    }
  }

  /**
   * Shows a timeline entry with no user attached: a time, a text chosen by entry type, an icon and
   * the connecting lines above and below it.
   */
  class TimelineViewHolder extends BaseViewHolder<TimelineItem> {
    private final TextView timeView;
    private final TextView textView;
    private final View topLine;
    private final View bottomLine;
    private final ImageView iconView;

    private TimelineItem item;

    TimelineViewHolder(View itemView) {
      super(itemView);
      timeView = itemView.findViewById(R.id.alert_details_timeline_time);
      textView = itemView.findViewById(R.id.alert_details_timeline_text);
      topLine = itemView.findViewById(R.id.alert_details_timeline_top);
      bottomLine = itemView.findViewById(R.id.alert_details_timeline_bottom);
      iconView = itemView.findViewById(R.id.alert_details_timeline_image);
    }

    private int getIconRes() {
      // Types 2, 5, 6 and 7 share the check icon, 4 and 3 have their own icons, and type 1 or any
      // other value gets the bell.
      switch (item.type) {
        case 2:
        case 5:
          return R.drawable.svg_check_circle;
        case 7:
        case 6:
          return R.drawable.svg_check_circle;
        case 4:
          return R.drawable.svg_exclamation_mark_circle;
        case 3:
          return R.drawable.svg_annotation_circle;
        default:
          return R.drawable.svg_bell_circle;
      }
    }

    private String getTimelineText() {
      // An unlisted type produces an empty string. Type 2 shows the label and count only when
      // count is above zero, and type 3 quotes the annotation text.
      switch (item.type) {
        case 1:
          return context.getString(R.string.alert_details_timeline_raised);
        case 5:
          return context.getString(R.string.alert_details_timeline_closed_anonymous,
              DateFormatter.format(item.date, item.reference));
        case 2:
          if (item.count > 0) {
            return context.getString(R.string.alert_details_timeline_confirmed_multi_anonymous,
                item.label, item.count, DateFormatter.format(item.date, item.reference));
          } else {
            return context.getString(R.string.alert_details_timeline_confirmed_anonymous,
                DateFormatter.format(item.date, item.reference));
          }
        case 6:
          return context.getString(R.string.alert_details_timeline_undo_acknowledge);
        case 7:
          return context.getString(R.string.alert_details_timeline_undo_close);
        case 4:
          return context.getString(R.string.alert_details_timeline_response_timeout_breached);
        case 3:
          return String.format("\"%s\"", item.annotation);
      }

      return "";
    }

    @Override
    public void bind(TimelineItem item) {
      this.item = item;

      timeView.setText(this.item.time);
      textView.setText(getTimelineText());

      // A highlighted entry hides its top connector and the last entry hides its bottom connector,
      // so the line does not extend past the ends of the timeline.
      topLine.setVisibility(this.item.isHighlighted ? View.INVISIBLE : View.VISIBLE);
      iconView.setImageResource(getIconRes());
      bottomLine.setVisibility(this.item.isLast ? View.INVISIBLE : View.VISIBLE);
    }
  }

  /**
   * Shows a timeline entry tied to a user. It picks text by type, user identity and anonymity, and
   * draws a user circle that opens the user on tap.
   */
  class TimelineUserViewHolder extends BaseViewHolder<TimelineUserItem> {
    private final TextView timeView;
    private final TextView textView;
    private final CircleView userCircle;
    private final View bottomLine;

    private TimelineUserItem item;

    TimelineUserViewHolder(View itemView) {
      super(itemView);

      timeView = itemView.findViewById(R.id.alert_details_timeline_time);
      textView = itemView.findViewById(R.id.alert_details_timeline_text);
      userCircle = itemView.findViewById(R.id.alert_details_timeline_user);
      bottomLine = itemView.findViewById(R.id.alert_details_timeline_bottom);
    }

    private String getTimelineText() {
      switch (item.type) {
        case 1:
          return context.getString(R.string.alert_details_timeline_raised);
        case 5:
          // A nil user id selects the system-user text before the anonymity check, so system
          // entries never show a user name.
          if (ContactUtilsKt.isNilId(item.userId)) {
            return context.getString(R.string.system_user_timeline_close_text);
          }

          // The user name is shown only when the entry is not anonymous and the name is non-empty;
          // otherwise the anonymous text is used.
          if (!item.anonymous && !TextUtils.isEmpty(item.userName)) {
            return context.getString(R.string.alert_details_timeline_closed, item.userName,
                DateFormatter.format(item.date, item.reference));
          } else {
            return context.getString(R.string.alert_details_timeline_closed_anonymous,
                DateFormatter.format(item.date, item.reference));
          }
        case 2:
          if (ContactUtilsKt.isNilId(item.userId)) {
            return context.getString(R.string.system_user_timeline_confirm_text);
          }

          if (!item.anonymous && !TextUtils.isEmpty(item.userName)) {
            if (item.count > 0) {
              return context.getString(R.string.alert_details_timeline_confirmed_multi, item.userName,
                  item.label, item.count, DateFormatter.format(item.date, item.reference));
            } else {
              return context.getString(R.string.alert_details_timeline_confirmed, item.userName,
                  DateFormatter.format(item.date, item.reference));
            }
          } else {
            if (item.count > 0) {
              return context.getString(R.string.alert_details_timeline_confirmed_multi_anonymous,
                  item.label, item.count, DateFormatter.format(item.date, item.reference));
            } else {
              return context.getString(R.string.alert_details_timeline_confirmed_anonymous,
                  DateFormatter.format(item.date, item.reference));
            }
          }
        case 3:
          // Anonymous annotations hide their content and show a fixed string instead of the quoted
          // text.
          if (item.anonymous) {
            return context.getString(R.string.alert_details_annotation_anonymous);
          } else {
            return String.format("\"%s\"", item.annotation);
          }
        case 6:
          if (ContactUtilsKt.isNilId(item.userId)) {
            return context.getString(R.string.system_user_timeline_undo_confirm_text);
          } else {
            return context.getString(R.string.alert_details_timeline_undo_acknowledge, item.userName);
          }
        case 7:
          if (ContactUtilsKt.isNilId(item.userId)) {
            return context.getString(R.string.system_user_timeline_undo_close_text);
          } else {
            return context.getString(R.string.alert_details_timeline_undo_close, item.userName);
          }

        case 4:
          return context.getString(R.string.alert_details_timeline_response_timeout_breached);
      }

      return "";
    }

    private void onUserClick(View view) {
      if (userClickListener != null) {
        userClickListener.onUserClick(item.userId);
      }
    }

    @Override
    public void bind(TimelineUserItem timelineItem) {
      this.item = timelineItem;

      timeView.setText(this.item.time);
      textView.setText(getTimelineText());

      // The holder is reused between items, so each branch sets the circle's colours, image and
      // click listener completely. An anonymous row removes the listener so it cannot open a
      // previous user.
      if (this.item.anonymous) {
        userCircle.setCircleColorRes(R.color.white);
        userCircle.setImageColorRes(R.color.white);
        userCircle.setPunchStatus(false);
        userCircle.setImageResourceWithScale(R.drawable.svg_anonymous, 0.5f);
        userCircle.setOnClickListener(null);
      } else {
        userCircle.setCircleColor(this.item.statusColor);
        // When every acknowledgement is complete, the glow theme is applied. Otherwise the glow is
        // orange for a pending entry and blue for the rest, and isOverdue is passed in both cases.
        if (this.item.allAcknowledged) {
          userCircle.applyGlowTheme(this.item.isOverdue, R.color.blue, true);
        } else {
          userCircle.setGlow(this.item.isOverdue,
              this.item.isPending ? R.color.orange : R.color.blue);
        }

        // A positive image timestamp means the user has a picture to load. Zero or a negative
        // value falls back to a built-in icon tinted with the status colour.
        if (this.item.imageLastModifiedTime > 0) {
          imageLoader.loadCircleById(this.item.userId, this.item.imageLastModifiedTime, userCircle);
        } else {
          int imageRes;
          if (ContactUtilsKt.isNilId(item.userId)) {
            imageRes = R.drawable.svg_system_user;
          } else {
            imageRes = R.drawable.svg_anonymous;
          }
          userCircle.setImageResourceWithScale(imageRes, 0.5f);
          userCircle.setImageColor(this.item.statusColor);
        }
        userCircle.setOnClickListener(this::onUserClick);
      }

      bottomLine.setVisibility(this.item.isLast ? View.INVISIBLE : View.VISIBLE);
    }
  }

  class ImageAttachmentViewHolder extends BaseViewHolder<ImageAttachmentItem> {
    private final TextView titleView;
    private final ImageView imageView;

    private ImageAttachmentItem item;

    ImageAttachmentViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.alert_details_attachment_image_title);
      imageView = itemView.findViewById(R.id.alert_details_attachment_image_image);

      itemView.setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View view) {
      // Unlike the audio holder, there is no null check here, so setAttachmentListener must be
      // called before image rows can be tapped.
      attachmentListener.onImageClick(imageView, item);
    }

    @Override
    public void bind(ImageAttachmentItem item) {
      this.item = item;

      titleView.setText(this.item.name);

      // The attachment id is passed along with the URL as the image key.
      imageLoader.loadImageWithKey(this.item.url, this.item.id, imageView);
    }
  }

  /**
   * Loads an audio attachment to a local path, shows its duration in the title, and enables the
   * play button only once the file can be read.
   */
  class AudioAttachmentViewHolder extends BaseViewHolder<AudioAttachmentItem> implements View.OnClickListener {
    private final TextView titleView;
    private final Button playButton;

    private AudioAttachmentItem item;

    AudioAttachmentViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.alert_details_attachment_audio_title);
      playButton = itemView.findViewById(R.id.alert_details_attachment_audio_button);

      playButton.setOnClickListener(this);
    }

    /**
     * Returns false for an empty path or any exception while reading metadata. A readable file
     * without a numeric duration still returns true and keeps the plain name as title.
     */
    private boolean loadDuration(String path) {
      if (TextUtils.isEmpty(path)) {
        return false;
      }

      MediaMetadataRetriever retriever = null;
      try {
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // The duration metadata is in milliseconds and is parsed only when it is all digits, so a
        // value such as 83000 is passed to formatDuration as 83000.
        if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr)) {
          long duration = Long.parseLong(durationStr);
          String text = context.getString(R.string.alert_details_attachment_audio_title, item.name, DateFormatter.formatDuration(duration));
          titleView.setText(text);
        }
      } catch (Exception e) {
        LogConfig.logger.errorFormat(e, "Invalid file found in path %s", path);
        return false;
      } finally {
        // The retriever is released on every path, and an exception during release is ignored so
        // it cannot hide the result.
        if (retriever != null) {
          try {
            retriever.release();
          } catch (Exception ignored) {
          }
        }
      }

      return true;
    }

    @Override
    public void bind(AudioAttachmentItem item) {
      this.item = item;

      titleView.setText(this.item.name);
      // Play stays disabled until the attachment has loaded and its metadata has been read.
      playButton.setEnabled(false);
      playButton.setText(item.isPlaying
          ? R.string.alert_details_attachment_audio_stop
          : R.string.alert_details_attachment_audio_play);

      audioLoader.loadAttachment(this.item.url, this.item.id, new AttachmentFetcher.AttachmentListener() {
        @Override
        public void onLoaded(String attachId, String path) {
          // The load is asynchronous and the holder may have been bound to another attachment by
          // the time it finishes, so results for a different id are ignored.
          if (TextUtils.equals(attachId, AudioAttachmentViewHolder.this.item.id) &&
              !TextUtils.isEmpty(path)) {
            if (loadDuration(path)) {
              playButton.setEnabled(true);
              // mediaPath is recorded only after the file has passed loadDuration.
              AudioAttachmentViewHolder.this.item.mediaPath = path;
            }
          }
        }

        @Override
        public void onFailed(String attachId) {
          // Failure shows a toast whatever attachment id is reported, and the play button stays
          // disabled.
          Toast.makeText(context, R.string.alert_details_attachment_load_error, Toast.LENGTH_SHORT).show();
        }
      });
    }

    @Override
    public void onClick(View v) {
      if (attachmentListener != null) {
        attachmentListener.onAudioClick(item);
      }
    }
  }

  /**
   * Collects a new annotation with history-based autocomplete. The input stays disabled after
   * sending until a later bind arrives with resetSend set.
   */
  class AnnotationViewHolder extends BaseViewHolder<AnnotationAddItem> {
    private final AutoCompleteTextView annotationInput;
    private final CircleView sendButton;

    private final TextAutoComplete annotationListener;
    private AnnotationAddItem item;

    AnnotationViewHolder(View itemView, TextAutoComplete listener) {
      super(itemView);
      annotationListener = listener;
      annotationInput = itemView.findViewById(R.id.alert_details_annotation_add);
      sendButton = itemView.findViewById(R.id.alert_details_annotation_send);

      annotationInput.setOnFocusChangeListener(this::onFocusChanged);
      annotationInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // The send button looks enabled only when the trimmed text is non-empty; whitespace
          // alone leaves it muted.
          String text = s.toString().trim();
          if (TextUtils.isEmpty(text)) {
            sendButton.setCircleColor(mutedColor);
            sendButton.setImageColor(mutedColor);
          } else {
            sendButton.setCircleColor(accentColor);
            sendButton.setImageColor(accentColor);
          }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });

      sendButton.setOnClickListener(view -> submitAnnotation(view));
    }

    private void onFocusChanged(View v, boolean hasFocus) {
      if (hasFocus) {
        // Shows the suggestion list as soon as the field gains focus, before any typing.
        annotationInput.showDropDown();
      }
    }

    private void submitAnnotation(View view) {
      String text = annotationInput.getText().toString();
      // Whitespace-only input is ignored. Non-empty input is sent untrimmed, and the analytics
      // length counts any surrounding spaces.
      if (TextUtils.isEmpty(text.trim())) {
        return;
      }

      // Input and button stay disabled until a bind with resetSend set calls resetSendButton.
      annotationInput.setEnabled(false);
      sendButton.setEnabled(false);

      sendButton.setCircleColor(mutedColor);
      sendButton.setImageColor(mutedColor);

      // The item's text is passed as the first argument together with the typed annotation.
      annotationManager.addAnnotation(item.text, text);
      // Stores the text in the autocomplete source so it can be suggested next time.
      annotationListener.addText(text);

      Bundle params = new Bundle();
      params.putInt("annotation_length", text.length());
      Analytics.instance.logEventWithParams("signl_annotated", params);
    }

    private void clearInput() {
      annotationInput.setText("");
      annotationInput.clearFocus();
      annotationInput.setEnabled(true);
    }

    private void resetSendButton() {
      // Clearing the input is posted, so it runs on a later pass of the main thread's queue after
      // this bind.
      annotationInput.post(this::clearInput);

      sendButton.setEnabled(true);
      sendButton.setCircleColor(accentColor);
      sendButton.setImageColor(accentColor);
      // Clearing the flag keeps later rebinds of the same item from resetting the input again.
      item.resetSend = false;
    }

    @Override
    public void bind(AnnotationAddItem item) {
      this.item = item;
      // The adapter is fetched on every bind; getAdapterAndReload is called each time, so
      // suggestions added since the last bind are included.
      annotationInput.setAdapter(annotationListener.getAdapterAndReload());

      if (this.item.resetSend) {
        resetSendButton();
      }
    }
  }

  /**
   * Receives the user id when a non-anonymous user circle is tapped.
   */
  public interface UserClickListener {
    void onUserClick(String userId);
  }

  /**
   * Receives taps on image rows, together with the image view, and taps on the audio play button.
   */
  public interface AttachmentActionListener {
    void onImageClick(ImageView imageView, ImageAttachmentItem item);

    void onAudioClick(AudioAttachmentItem item);
  }

  /**
   * Supplies the marker title for location maps; it is queried each time a map becomes ready.
   */
  public interface TitleProvider {
    String getTitle();
  }
}
