/*
 * Shows one page of the alert card: the unhandled and confirmed counts, a total with a pie chart
 * of unhandled, confirmed and closed counts, and a two-column grid of per-category counts. bind
 * stores the group as the tag on the chart and on both count views, and the click handlers read
 * the group back from those tags, so a recycled holder reports the group it shows now. Each click
 * turns the group's dates into epoch milliseconds, using 0 for a missing date. It passes them,
 * with the group id and the on-duty flag, to the shared AlertActionListener.
 */
package com.welvilio.signl4.ui.dashboard.alerts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.ui.controls.KeyValueView;
import com.welvilio.signl4.ui.controls.OddItemOffsetDecoration;
import com.welvilio.signl4.ui.controls.PieChart;
import com.welvilio.signl4.utils.Haptics;
import com.welvilio.signl4.utils.images.ImageLoader;

public class AlertCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Last group given to bind. The click handlers read the view tags instead of this field.
     */
    private AlertsCard.AlertGroup alert;
    private final KeyValueView unhandledView;
    private final KeyValueView confirmedView;
    private final TextView chartText;
    private final PieChart chart;
    private final View divider;
    private final RecyclerView categoryList;
    private final AlertCategoryAdapter categoryAdapter;

    private ImageLoader imageLoader;

    private AlertsCardViewHolder.AlertActionListener actionListener;

    /**
     * Replaced on each bind from the adapter's flag and forwarded unchanged in every listener
     * call.
     */
    private boolean onDuty;

    public AlertCardViewHolder(View itemView, ImageLoader imageLoader, AlertsCardViewHolder.AlertActionListener actionListener) {
        super(itemView);
        this.imageLoader = imageLoader;
        this.actionListener = actionListener;

        unhandledView = itemView.findViewById(R.id.item_dashboard_alert_unhandled);
        confirmedView = itemView.findViewById(R.id.item_dashboard_alert_confirmed);
        View.OnClickListener unhandledClickListener = this::onUnhandledClick;
        View.OnClickListener confirmedClickListener = this::onConfirmedClick;

        unhandledView.setOnClickListener(unhandledClickListener);
        confirmedView.setOnClickListener(confirmedClickListener);

        chartText = itemView.findViewById(R.id.item_dashboard_alert_chart_text);
        chart = itemView.findViewById(R.id.item_dashboard_alert_chart);
        chart.setOnClickListener(this::onChartClick);
        divider = itemView.findViewById(R.id.item_dashboard_alert_category_divider);
        categoryList = itemView.findViewById(R.id.item_dashboard_alert_category_counts);
        // Two columns laid out vertically, so categories fill the grid row by row.
        categoryList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2, GridLayoutManager.VERTICAL, false));
        int space = itemView.getResources().getDimensionPixelSize(R.dimen.dashboard_category_count_spacing);
        // The spacing is read from a dimension resource in pixels, so it follows screen density.
        categoryList.addItemDecoration(new OddItemOffsetDecoration(space));
        // One category adapter per holder, reused across binds. Its click listener routes back
        // into onCategoryClick, so a category click carries this page's group id and dates.
        categoryAdapter = new AlertCategoryAdapter(this.imageLoader);
        categoryAdapter.setClickListener(this::onCategoryClick);
        categoryList.setAdapter(categoryAdapter);
    }

    private void onUnhandledClick(View view) {
        Haptics.instance.vibrateLight();
        // The tag check ignores clicks that arrive before the first bind. With no listener, a
        // click only vibrates.
        if (actionListener != null && view.getTag() instanceof AlertsCard.AlertGroup) {
            AlertsCard.AlertGroup group = (AlertsCard.AlertGroup) view.getTag();
            long fromTime = group.fromDate != null ? group.fromDate.getTime() : 0;
            long toTime = group.toDate != null ? group.toDate.getTime() : 0;
            actionListener.onUnhandledClick(group.id, fromTime, toTime, onDuty, group.unhandledCount);
        }
    }

    private void onConfirmedClick(View view) {
        Haptics.instance.vibrateLight();
        if (actionListener != null && view.getTag() instanceof AlertsCard.AlertGroup) {
            AlertsCard.AlertGroup group = (AlertsCard.AlertGroup) view.getTag();
            long fromTime = group.fromDate != null ? group.fromDate.getTime() : 0;
            long toTime = group.toDate != null ? group.toDate.getTime() : 0;
            actionListener.onConfirmedClick(group.id, fromTime, toTime, onDuty, group.confirmedCount);
        }
    }

    private void onChartClick(View view) {
        Haptics.instance.vibrateLight();
        if (actionListener != null && view.getTag() instanceof AlertsCard.AlertGroup) {
            AlertsCard.AlertGroup group = (AlertsCard.AlertGroup) view.getTag();
            long fromTime = group.fromDate != null ? group.fromDate.getTime() : 0;
            long toTime = group.toDate != null ? group.toDate.getTime() : 0;
            // Sends the sum of all three counts and a null category id, whereas a category click
            // sends that category's id.
            actionListener.onChartClick(group.id, fromTime, toTime, onDuty, group.getTotalCount(), null);
        }
    }

    /**
     * Category rows carry no group tag, so the group is read from the chart's tag and the
     * category's own count replaces the group total. There is no vibration here; the category row
     * gives its own haptic feedback.
     */
    private void onCategoryClick(AlertsCard.AlertGroup.AlertCategory category) {
        if (actionListener != null && chart.getTag() instanceof AlertsCard.AlertGroup) {
            AlertsCard.AlertGroup group = (AlertsCard.AlertGroup) chart.getTag();
            long fromTime = group.fromDate != null ? group.fromDate.getTime() : 0;
            long toTime = group.toDate != null ? group.toDate.getTime() : 0;
            actionListener.onChartClick(group.id, fromTime, toTime, onDuty, category.count, category.categoryId);
        }
    }

    void bind(AlertsCard.AlertGroup alert, boolean onDuty) {
        this.alert = alert;
        this.onDuty = onDuty;
        itemView.setTag(alert);
        unhandledView.setValue(String.valueOf(alert.unhandledCount));
        confirmedView.setValue(String.valueOf(alert.confirmedCount));

        chartText.setText(String.valueOf(alert.getTotalCount()));

        // Clearing first matters because holders are recycled; without it, segments from the
        // previous page would remain. Zero counts add no segment. For example, 3 unhandled, 0
        // confirmed and 5 closed give an orange 3 and a grey 5 under the total text 8.
        chart.clearSegments();
        if (alert.unhandledCount > 0) {
            chart.addSegment(alert.unhandledCount, R.color.orange);
        }
        if (alert.confirmedCount > 0) {
            chart.addSegment(alert.confirmedCount, R.color.blue);
        }
        if (alert.closedCount > 0) {
            chart.addSegment(alert.closedCount, R.color.brightGrey);
        }

        chart.setTag(this.alert);
        unhandledView.setTag(this.alert);
        confirmedView.setTag(this.alert);

        // Uses the group's own onDuty flag, not the argument. The loader fills that flag from the
        // premium setting.
        divider.setVisibility(this.alert.onDuty ? View.GONE : View.VISIBLE);
        categoryList.setVisibility(this.alert.onDuty ? View.GONE : View.VISIBLE);
        // setCategories sorts this group's list in place.
        categoryAdapter.setCategories(this.alert.categories);
    }
}
