/*
 * Shows one category cell: a colour bar, an icon loaded by ImageLoader from iconUrl, the name and
 * the count. The constructor registers the holder itself as the only click listener. bind then
 * stores the current category and listener on the holder, so a recycled view reports whatever
 * category it shows now.
 */
package com.welvilio.signl4.ui.dashboard.alerts;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.images.ImageLoader;

public class AlertCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View colorBar;
    private final ImageView icon;
    private final TextView nameView;
    private final TextView countView;
    private final ImageLoader imageLoader;

    private AlertCategoryAdapter.CategoryClickListener clickListener = null;
    private AlertsCard.AlertGroup.AlertCategory category = null;

    AlertCategoryViewHolder(View view, ImageLoader imageLoader) {
        super(view);
        this.imageLoader = imageLoader;

        colorBar = view.findViewById(R.id.item_dashboard_alerts_category_count_colorbar);
        icon = view.findViewById(R.id.item_dashboard_alerts_category_count_icon);
        nameView = view.findViewById(R.id.item_dashboard_alerts_category_count_name);
        countView = view.findViewById(R.id.item_dashboard_alerts_category_count_number);
        view.setOnClickListener(this);
    }

    public void bind(AlertsCard.AlertGroup.AlertCategory category, AlertCategoryAdapter.CategoryClickListener clickListener) {
        this.clickListener = clickListener;
        this.category = category;
        colorBar.setBackgroundColor(category.color);
        imageLoader.loadImageByUrl(category.iconUrl, icon);
        nameView.setText(category.name);
        // The count text is capped: 1000 shows "999+", while 999 shows "999".
        String countText = category.count > 999 ? "999+" : String.valueOf(category.count);
        countView.setText(countText);
    }

    @Override
    public void onClick(View v) {
        // Both fields are null before the first bind, so such a click does nothing.
        if (clickListener != null && category != null) {
            // Haptic feedback only for an enabled, clickable view, but the listener is called
            // either way once the cell is bound.
            if (v.isEnabled() && v.isClickable()) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            clickListener.onCategoryClick(category);
        }
    }
}
