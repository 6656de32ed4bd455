/*
 * Lists the category counts of one alert page. setCategories sorts the caller's list in place and
 * then copies it into the adapter's own list. The sort is by sortOrder first; within one
 * sortOrder, unnamed or null-named categories come ahead of named ones, and named ones compare
 * case-insensitively. The listener set by the owning page holder is handed to every row at bind
 * time.
 */
package com.welvilio.signl4.ui.dashboard.alerts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlertCategoryAdapter extends RecyclerView.Adapter<AlertCategoryViewHolder> {

    /**
     * Cleared and refilled on each update, never replaced, so the adapter never keeps the caller's
     * list.
     */
    private List<AlertsCard.AlertGroup.AlertCategory> categories = new ArrayList<>();

    private ImageLoader imageLoader;
    /**
     * May stay null, in which case rows ignore clicks.
     */
    private CategoryClickListener clickListener = null;

    AlertCategoryAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onBindViewHolder(@NonNull AlertCategoryViewHolder holder, int position) {
        holder.bind(categories.get(position), clickListener);
    }

    @NonNull
    @Override
    public AlertCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_alerts_category_count, parent, false);
        return new AlertCategoryViewHolder(view, imageLoader);
    }

    public void setClickListener(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setCategories(List<AlertsCard.AlertGroup.AlertCategory> categories) {
        this.categories.clear();
        Collections.sort(categories, (a, b) -> {
            // A negative result puts a first: sortOrder 1 against 3 gives -2.
            int o = a.sortOrder - b.sortOrder;
            if (o != 0) {
                return o;
            }
            // Within one sortOrder, an unnamed entry, "beta" and "Alpha" come out as the unnamed
            // entry, then "Alpha", then "beta".
            if (a.unnamed || a.name == null) {
                return (b.unnamed || b.name == null) ? 0 : -1;
            }
            if (b.unnamed || b.name == null) {
                return 1;
            }
            return a.name.compareToIgnoreCase(b.name);
        });
        this.categories.addAll(categories);
        // Rebinds every row, since the order and the count may both have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    interface CategoryClickListener {
        void onCategoryClick(AlertsCard.AlertGroup.AlertCategory category);
    }
}
