/*
 * Backs the alerts RecyclerView with a SortedList of Item values and builds one of three holders
 * for each view type, which is itself a layout id: an alert row, a help card or an empty
 * placeholder. Alert rows are painted from an AlertItem's state, identity and status, and resolved
 * alerts are greyed and faded. Clicks are passed on to the AlertActions and ItemClickListener that
 * are set from outside. After every bulk add, the adapter checks whether an unread help card
 * should go next to the first alert. Category colors parsed from strings are cached for the life
 * of the adapter and shared by all rows.
 */
package com.welvilio.signl4.ui.alerts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SortedList;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseViewHolder;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.adapters.ItemDiffCallback;
import com.welvilio.signl4.adapters.SortedListAdapter;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.ui.controls.CircleView;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.welvilio.signl4.utils.DateFormatter;
import com.welvilio.signl4.utils.HelpCardsPrefs;
import com.welvilio.signl4.utils.LogConfig;
import com.welvilio.signl4.utils.Logger;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlertsAdapter extends SortedListAdapter<BaseViewHolder> {
    private final ImageLoader imageLoader;
    /**
     * The listeners stay null until set; the help card and item click paths skip the call when
     * their listener is null.
     */
    private ItemClickListener itemClickListener;
    private HelpCloseListener helpCloseListener;
    private AlertActions actionListener;

    // parsed category colors, keyed by the color string
    private final HashMap<String, Integer> colorCache = new HashMap<>();
    /**
     * Theme colors are resolved once in the constructor, so bind never looks them up per row.
     */
    private final int whiteColor;
    private final int brightGreyColor;
    private final int darkGreyColor;
    private final int blueColor;

    public AlertsAdapter(Context context, ImageLoader imageLoader) {
        super(context);

        this.imageLoader = imageLoader;

        whiteColor = ContextCompat.getColor(context, R.color.white);
        brightGreyColor = ContextCompat.getColor(context, R.color.brightGrey);
        darkGreyColor = ContextCompat.getColor(context, R.color.darkGrey);
        blueColor = ContextCompat.getColor(context, R.color.blue);

        // items is an inherited field; the SortedList is created here with an ItemDiffCallback
        // that receives this adapter.
        items = new SortedList<>(Item.class, new ItemDiffCallback(this));
    }

    /**
     * Returns the alert at the head of the list, skipping a help card at position 0 when another
     * item follows it. An empty list gives null, and so does a list whose only item is the help
     * card or whose chosen item is not an AlertItem.
     */
    private AlertItem getFirstAlertItem() {
        if (items.size() == 0) {
            return null;
        }

        Item item = items.get(0);
        if (item instanceof AlertHelpItem && items.size() > 1) {
            item = items.get(1);
        }
        if (item instanceof AlertItem) {
            return (AlertItem) item;
        }
        return null;
    }

    @Override
    public void addAll(List<Item> values) {
        super.addAll(values);

        // This runs after the base insert so that the check sees the new first alert; a help card
        // is considered only once an alert exists.
        showHelpAlertIfNeeded();
    }

    // linear search
    public int indexOfAlertId(String alertId) {
        final int size = this.items.size();
        // Scans positions in sorted order and returns the first one whose id equals alertId, or -1
        // when none match; the cost grows with the list size.
        for (int i = 0; i < size; i++) {
            Item item = this.items.get(i);
            if (item.id.equals(alertId)) {
                return i;
            }
        }
        return -1;
    }

    public Item getItemAt(int position) {
        // A position at or past the end returns null instead of throwing; for example, position 5
        // in a list of 5 items gives null.
        return this.items.size() > position ? this.items.get(position) : null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is inflated as a layout resource and then matched against item_alert and
        // item_help; any other layout gets an EmptyViewHolder that binds nothing.
        View v = inflater.inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_alert:
                return new AlertViewHolder(v);
            case R.layout.item_help:
                return new HelpViewHolder(v);
            default:
                return new EmptyViewHolder(v);
        }
    }

    public void setActionListener(AlertActions actionListener) {
        this.actionListener = actionListener;
    }

    void setHelpCloseListener(HelpCloseListener helpCloseListener) {
        this.helpCloseListener = helpCloseListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Adds the help card on top of the first alert while that help card is unread.
     */
    public void showHelpAlertIfNeeded() {
        AlertItem firstAlertItem = getFirstAlertItem();
        if (firstAlertItem == null) {
            return;
        }

        // HelpCardsPrefs is asked about help card 32, and the double negative reduces to adding
        // the card only while that card is unread.
        boolean isHelpAlertPreviouslyClosed = !HelpCardsPrefs.isHelpCardUnread(context, 32);
        if (!isHelpAlertPreviouslyClosed) {
            final String messageText = context.getString(R.string.alerts_help_alert);
            // The help card takes the first alert's receivedAt as its own time, so it carries the
            // same time as the alert it accompanies.
            AlertHelpItem helpItem = new AlertHelpItem(
                    firstAlertItem.state.receivedAt,
                    messageText);
            // addOrUpdate is used because this runs after every addAll, so the same card can be
            // offered again and again.
            addOrUpdate(helpItem);
        }
    }


    /**
     * Empty ViewHolder
     */
    class EmptyViewHolder extends BaseViewHolder<LoadingAlertModel> {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(LoadingAlertModel model) {

        }
    }

    /**
     * Help Card ViewHolder
     */
    class HelpViewHolder extends BaseViewHolder<AlertHelpItem> implements View.OnClickListener {
        private final TextView textView;
        private final ImageButton closeButton;
        /**
         * The item is remembered at bind time, so the close button reports the card this recycled
         * holder currently shows.
         */
        private AlertHelpItem item;

        public HelpViewHolder(final View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.item_help_text);
            closeButton = itemView.findViewById(R.id.item_help_close);

            closeButton.setOnClickListener(this);
        }

        @Override
        public void bind(AlertHelpItem item) {
            this.item = item;

            textView.setText(item.getTitle());
        }

        @Override
        public void onClick(View view) {
            // Without a close listener, the tap is ignored and the card stays.
            if (helpCloseListener != null) {
                helpCloseListener.onHelpCloseClicked(item);
            }
        }
    }

    interface HelpCloseListener {
        void onHelpCloseClicked(AlertHelpItem item);
    }

    public interface ItemClickListener {
        void onItemClicked(AlertViewHolder holder, int position);
    }

    /**
     * Alert ViewHolder
     */
    class AlertViewHolder extends BaseViewHolder<AlertItem> implements
            View.OnClickListener,
            View.OnLongClickListener {

        private final View categoryHeader;
        private final ImageView categoryImage;
        private final TextView timeView;
        private final ViewGroup attributesView;
        private final TextView ackCountView;
        private final ImageView annotationImage;
        private final ImageView locationImage;
        private final TextView subjectView;
        private final TextView textView;
        private final CircleView ackCircle;
        /**
         * The bound AlertItem is public so that click listeners receiving this holder can read it;
         * it is null until the first bind.
         */
        public AlertItem item;

        public AlertViewHolder(View view) {
            super(view);

            categoryHeader = view.findViewById(R.id.alert_item_category_header);
            categoryImage = view.findViewById(R.id.alert_item_category_image);
            timeView = view.findViewById(R.id.alert_item_time);
            attributesView = view.findViewById(R.id.alert_item_attributes);
            ackCountView = view.findViewById(R.id.alert_item_ack_count);
            annotationImage = view.findViewById(R.id.alert_item_annotation_image);
            locationImage = view.findViewById(R.id.alert_item_location_image);
            subjectView = view.findViewById(R.id.alert_item_subject);
            textView = view.findViewById(R.id.alert_item_text);
            ackCircle = view.findViewById(R.id.alert_item_ack_circle);

            // The whole row and the ack circle both use this holder's onClick, which tells them
            // apart by view id; only the circle takes a long click.
            itemView.setOnClickListener(this);
            ackCircle.setOnClickListener(this);
            ackCircle.setOnLongClickListener(this);
        }

        /**
         * Builds the numbers as "confirmed/total " followed by the localized confirmed label, and
         * bolds only the numeric part. For example, 3 and 5 give "3/5 " plus the label, with bold
         * over the first four characters, trailing space included.
         */
        private Spannable formatAckCount(int confirmedCount, int totalCount) {
            final String ackCountText = String.format(Locale.getDefault(), "%d/%d ", confirmedCount, totalCount);
            final Spannable spannable = new SpannableString(
                    String.format("%s%s",
                            ackCountText, // ACK text
                            context.getString(R.string.alert_item_count_confirmed)
                    ));

            spannable.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0, ackCountText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            return spannable;
        }

        @Override
        public void bind(AlertItem item) {
            this.item = item;

            ackCountView.setVisibility(item.isGroupAlert() ? View.VISIBLE : View.GONE);
            // The count text is filled even when the view is hidden, with tags.size() as the
            // confirmed count and state.level as the total.
            ackCountView.setText(formatAckCount(this.item.state.tags.size(), this.item.state.level));

            annotationImage.setVisibility(this.item.isPinned() ? View.VISIBLE : View.GONE);
            locationImage.setVisibility(this.item.isMuted() ? View.VISIBLE : View.GONE);

            // The attribute strip stays visible if any of its three children (count, pinned image,
            // muted image) is shown, and collapses when all of them are gone.
            final boolean isAttributesVisible = this.item.isGroupAlert() || this.item.isPinned() || this.item.isMuted();
            attributesView.setVisibility(isAttributesVisible ? View.VISIBLE : View.GONE);

            final int categoryColor = evaluateCategoryColor(item);
            // One category color followed by three dark greys puts the category tint at the
            // leading edge and blends it into grey over the first third of the header, since the
            // four stops are evenly spaced.
            final int[] colors = {categoryColor, darkGreyColor, darkGreyColor, darkGreyColor};
            // In right-to-left layouts the gradient runs from the right, so the tint stays on the
            // start side.
            final GradientDrawable.Orientation orientation = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT;
            final GradientDrawable categoryGradient = new GradientDrawable(orientation, colors);
            categoryHeader.setBackground(categoryGradient);

            // Fade all views and text if closed
            subjectView.setTextColor(this.item.isResolved() ? brightGreyColor : whiteColor);
            textView.setTextColor(this.item.isResolved() ? brightGreyColor : whiteColor);

            // Resolved alerts drop every element to 40% opacity and other alerts reset to full
            // opacity, which matters because holders are reused.
            final float fadeFactor = item.isResolved() ? 0.4f : 1.0f;
            categoryHeader.setAlpha(fadeFactor);
            categoryImage.setAlpha(fadeFactor);
            timeView.setAlpha(fadeFactor);
            ackCountView.setAlpha(fadeFactor);
            annotationImage.setAlpha(fadeFactor);
            locationImage.setAlpha(fadeFactor);
            subjectView.setAlpha(fadeFactor);
            textView.setAlpha(fadeFactor);
            ackCircle.setAlpha(fadeFactor);

            // Each branch either sets or clears the image, so a recycled holder never keeps the
            // previous alert's picture; the time text below follows the same rule.
            if (item.identity != null) {
                imageLoader.loadImageByUrl(item.identity.team, categoryImage);
            } else {
                categoryImage.setImageDrawable(null);
            }

            if (item.state.receivedAt != null) {
                timeView.setText(DateFormatter.format(item.state.receivedAt, context));
            } else {
                timeView.setText("");
            }

            subjectView.setVisibility(TextUtils.isEmpty(item.state.ownerId) ? View.GONE : View.VISIBLE);
            // Text is cut to at most 150 characters; for example, a 200-character value shows its
            // first 150, and shorter values pass unchanged.
            subjectView.setText(TextUtils.isEmpty(item.state.ownerId) ? "" : item.state.ownerId.substring(0, Math.min(item.state.ownerId.length(), 150)));
            textView.setVisibility(TextUtils.isEmpty(item.state.ownerName) ? View.GONE : View.VISIBLE);
            textView.setText(TextUtils.isEmpty(item.state.ownerName) ? "" : item.state.ownerName.substring(0, Math.min(item.state.ownerName.length(), 150)));

            // acknowledge circle
            ackCircle.setInfoAlpha(item.state.isSecondary ? 0.5f : 1f);
            // A status with a non-empty label drives the color, image and glow; otherwise the
            // circle falls back to white with an icon chosen from the alert's state.
            if (item.status != null && !TextUtils.isEmpty(item.status.label)) {
                final AlertItem.AlertStatus status = item.status;
                ackCircle.setCircleColor(status.rank);
                ackCircle.setImageRessource(-1);

                // With a timestamp, the image loads through imageLoader using the label and the
                // timestamp's epoch milliseconds. Without one, a half-scale local icon is used:
                // the system-user icon when isNilId accepts the label, otherwise the anonymous
                // one, tinted with the status rank.
                if (item.status.timestamp != null) {
                    imageLoader.loadCircleById(
                            item.status.label,
                            item.status.timestamp.getTime(),
                            ackCircle
                    );
                } else {
                    ackCircle.setImageResourceWithScale(
                            ContactUtilsKt.isNilId(status.label)
                                    ? R.drawable.svg_system_user
                                    : R.drawable.svg_anonymous,
                            0.5f);
                    ackCircle.setImageColor(status.rank);
                }

                // Closed statuses use the blue glow theme, and open ones glow orange when editable
                // and blue otherwise; isUrgent is passed in both cases.
                if (item.status.isClosed) {
                    ackCircle.applyGlowTheme(status.isUrgent, R.color.blue, true);
                } else {
                    ackCircle.setGlow(status.isUrgent,
                            status.isEditable ? R.color.orange : R.color.blue);
                }
            } else {
                // no status: white circle with a placeholder image
                ackCircle.setCircleColorRes(R.color.white);
                ackCircle.setImageColorRes(R.color.white);
                ackCircle.setPunchStatus(false);
                ackCircle.setTag(R.integer.circleview_imageId, -1);

                // Confirmed alerts at level 1 keep the anonymous icon and confirmed alerts at any
                // other level show the team icon. Unconfirmed, unresolved alerts show a question
                // mark, and unconfirmed but resolved alerts keep the anonymous default.
                int imageId = R.drawable.svg_anonymous;
                if (item.isConfirmed()) {
                    imageId = item.state.level == 1
                            ? R.drawable.svg_anonymous
                            : R.drawable.svg_team;
                } else if (!item.isResolved()) {
                    imageId = R.drawable.svg_questionmark;
                }

                ackCircle.setImageRessource(imageId);
            }
        }

        /**
         * Resolved alerts always get bright grey, and alerts without an identity or category get
         * blue. Any other category string is parsed as a color once and cached: a value like
         * "#FF8800" parses, while an unparsable one logs a warning and caches blue, so that
         * warning appears once per string for each adapter.
         */
        private int evaluateCategoryColor(AlertItem item) {
            if (item.isResolved()) {
                return brightGreyColor;
            }

            final AlertItem.AlertIdentity identity = item.identity;
            if (identity == null || TextUtils.isEmpty(identity.category)) {
                return blueColor;
            }

            // try to get the color from the cache
            if (colorCache.containsKey(identity.category)) {
                return colorCache.get(identity.category);
            }

            int categoryColor = blueColor;
            try {
                categoryColor = Color.parseColor(identity.category);
            } catch (IllegalArgumentException e) {
                // cannot parse category color
                Logger logger = LogConfig.logger;
                logger.warningWithThrowableFormat(e,
                        "Cannot read category color '%s' for category '%s'",
                        identity.category, identity.team);
            }

            //cache the category color
            colorCache.put(identity.category, categoryColor);
            return categoryColor;
        }

        @Override
        public void onClick(View view) {
            // A click on the ack circle acknowledges the alert when isAssignable returns true for
            // the current user id, or closes it when it is only acknowledged; in any other state
            // the tap does nothing. Every other click source goes to itemClickListener.
            if (view.getId() == R.id.alert_item_ack_circle) {
                // ack circle: acknowledge or close the alert
                if (item == null) {
                    return;
                }

                if (item.isAssignable(UserContext.getUserId())) {
                    actionListener.onAcknowledge(item.id);
                } else if (item.isAcknowledgedOnly()) {
                    actionListener.onClose(item.id);
                }
            } else {
                // rest of the item: notify the click listener
                if (itemClickListener == null) {
                    return;
                }

                // getLayoutPosition gives the row's position as currently laid out, and it is
                // passed along with the holder so the listener can read item.
                itemClickListener.onItemClicked(this, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // undo action
            actionListener.onUndo(this.item.id);
            // Returning true consumes the long press, so no regular click follows it.
            return true;
        }
    }
}
