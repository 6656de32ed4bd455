/*
 * Binds the dashboard alert card: a header with a title, and a horizontally paged list of alert
 * groups with a page indicator. A snap helper updates the indicator, the title and the header's
 * filter state (action id, time range, total count) as a page settles. bind does the same for the
 * current page. A header click turns that state into an AlertsFilter for the listener.
 * AlertActionListener is the callback contract shared with the page holders.
 */
package com.welvilio.signl4.ui.dashboard.alerts;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseViewHolder;
import com.welvilio.signl4.ui.alerts.AlertsFilter;
import com.welvilio.signl4.ui.controls.PageIndicator;
import com.welvilio.signl4.utils.DateFormatter;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.Date;
import java.util.List;

public class AlertsCardViewHolder extends BaseViewHolder<AlertsCard> {

    private final PageIndicator pageIndicator;
    private final Context context;
    /**
     * The last card given to bind or updateAlerts. getTitle reads its onDuty flag for id 2.
     */
    AlertsCard alert;
    private final ImageLoader imageLoader;
    private final RecyclerView pager;
    private final TextView titleView;
    private final ImageView iconView;
    private final AlertCardAdapter adapter;
    /**
     * This field and the three filter fields below track the snapped or bound page. They stay at 0
     * until a bind or snap runs.
     */
    private int actionId = 0;
    private final AlertActionListener actionListener;

    private long fromMillis = 0;
    private long toMillis = 0;
    private int count = 0;
    private boolean onDuty = false;
    private final View headerView;

    public AlertsCardViewHolder(View itemView, ImageLoader imageLoader, AlertActionListener actionListener) {
        super(itemView);

        this.context = itemView.getContext();
        this.imageLoader = imageLoader;
        this.actionListener = actionListener;
        titleView = itemView.findViewById(R.id.item_dashboard_alert_title);
        iconView = itemView.findViewById(R.id.item_dashboard_alerts_nav_icon);
        pager = itemView.findViewById(R.id.item_dashboard_alert_recycler_view);
        pageIndicator = itemView.findViewById(R.id.item_dashboard_alert_page_indicator);

        // Overrides findSnapView, which the snap helper calls to choose the page to settle on. As
        // a side effect it updates the indicator, the title and the header filter state from the
        // chosen page.
        new androidx.recyclerview.widget.LinearSnapHelper() {
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View snapView = super.findSnapView(layoutManager);
                int position = layoutManager.getPosition(snapView);
                pageIndicator.setCurrentPage(position);
                // The tag is set by AlertCardViewHolder.bind on the page's item view.
                AlertsCard.AlertGroup snapped = (AlertsCard.AlertGroup) snapView.getTag();
                if (snapped != null) {
                    actionId = snapped.id;
                    fromMillis = snapped.fromDate != null ? snapped.fromDate.getTime() : 0;
                    toMillis = snapped.toDate != null ? snapped.toDate.getTime() : 0;
                    count = snapped.getTotalCount();
                    titleView.setText(getTitle(actionId, snapped.fromDate));
                }
                return snapView;
            }
        }.attachToRecyclerView(pager);

        pager.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        adapter = new AlertCardAdapter(context, imageLoader, actionListener);
        pager.setAdapter(adapter);

        // The header background is a vertical gradient from blue-grey at the top to dark grey at
        // the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{ContextCompat.getColor(context, R.color.blueGrey), ContextCompat.getColor(context, R.color.darkGrey)});
        headerView = itemView.findViewById(R.id.item_dashboard_header);
        headerView.setBackground(gradientDrawable);
        headerView.setOnClickListener(this::onHeaderClick);
    }

    /**
     * Maps a group id to a title. Id 0 is "all", with the formatted date when one is present. Id 1
     * is the last 24 hours. Id 2 is on duty or off duty, taken from the card's flag. Ids 3 and 4
     * are the current and last duty. Any other id gives null.
     */
    private String getTitle(int actionId, Date timestamp) {
        switch (actionId) {
            case 0:
                if (timestamp == null) {
                    return context.getString(R.string.dashboard_alert_title_all);
                } else {
                    String date = DateFormatter.formatDate(timestamp, context);
                    return context.getString(R.string.dashboard_alert_title_all_time, date);
                }
            case 1:
                return context.getString(R.string.dashboard_alert_title_last_24h);
            case 2:
                return alert.onDuty
                    ? context.getString(R.string.dashboard_alert_title_on_duty)
                    : context.getString(R.string.dashboard_alert_title_off_duty);
            case 3:
                return context.getString(R.string.dashboard_alert_title_current_duty);
            case 4:
                return context.getString(R.string.dashboard_alert_title_last_duty);

        }
        return null;
    }

    private void onHeaderClick(View v) {
        if (actionListener != null) {
            // The filter takes the header state; 0 and null fill the fourth and sixth arguments.
            // unreadOnly follows the card's onDuty flag.
            AlertsFilter filter = new AlertsFilter(actionId, fromMillis, toMillis, 0, count, null);
            filter.unreadOnly = onDuty;
            actionListener.onFilterClick(iconView, filter);
        }
    }

    @Override
    public void bind(AlertsCard alert) {
        this.alert = alert;
        onDuty = alert.onDuty;
        int numPages = alert.groups.size();
        pageIndicator.setNumberOfPages(numPages);
        // Keeps the indicator's page across rebinds while it is still in range. For example, page
        // 3 with a new card of 2 groups falls back to page 0.
        int currentPage = pageIndicator.getCurrentPage();
        if (currentPage >= numPages) {
            currentPage = 0;
        }
        pageIndicator.setCurrentPage(currentPage);
        AlertsCard.AlertGroup firstPage = alert.groups.get(currentPage);
        if (firstPage != null) {
            count = firstPage.getTotalCount();
            actionId = firstPage.id;
            // A null date resets the millis to 0, as the snap handler does.
            fromMillis = firstPage.fromDate != null ? firstPage.fromDate.getTime() : 0;
            toMillis = firstPage.toDate != null ? firstPage.toDate.getTime() : 0;
            titleView.setText(getTitle(firstPage.id, firstPage.fromDate));
        }
        // The flag is set before setAlerts, so the full rebind that setAlerts triggers already
        // sees the new value.
        adapter.setOnDuty(this.alert.onDuty);
        adapter.setAlerts(this.alert.groups);
    }

    /**
     * A lighter refresh: it keeps the current page index and refreshes the title only while that
     * index is still in range. It leaves the header filter state as set by the last snap or bind.
     */
    public void updateAlerts(AlertsCard alert) {
        List<AlertsCard.AlertGroup> groups = alert.groups;
        this.alert = alert;
        pageIndicator.setNumberOfPages(groups.size());

        onDuty = this.alert.onDuty;

        if (this.alert.groups.size() > pageIndicator.getCurrentPage()) {
            AlertsCard.AlertGroup currentGroup = this.alert.groups.get(pageIndicator.getCurrentPage());
            if (currentGroup != null) {
                titleView.setText(getTitle(currentGroup.id, currentGroup.fromDate));
            }
        }

        adapter.setAlerts(groups);
    }


    /**
     * action is the group id, the times are epoch milliseconds (0 when there is no date), and
     * categoryId is null except for category clicks.
     */
    public interface AlertActionListener {
        void onFilterClick(View view, AlertsFilter data);
        void onConfirmedClick(int action, long fromTime, long toTime, boolean onDuty, int count);
        void onUnhandledClick(int action, long fromTime, long toTime, boolean onDuty, int count);
        void onChartClick(int action, long fromTime, long toTime, boolean onDuty, int count, String categoryId);
    }
}
