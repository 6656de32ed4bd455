/*
 * Feeds the horizontal pager of alert pages. Each page is an AlertCardViewHolder bound to one
 * AlertGroup and to the on-duty flag shared by the whole adapter. The owner calls setOnDuty before
 * setAlerts, because the flag is read only when a row binds and setAlerts is what forces every row
 * to bind again.
 */
package com.welvilio.signl4.ui.dashboard.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlertCardAdapter extends RecyclerView.Adapter<AlertCardViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setAlerts runs. setAlerts then stores the
     * caller's list reference itself, not a copy.
     */
    private List<AlertsCard.AlertGroup> alerts = new ArrayList<>();
    private ImageLoader imageLoader;
    private Context context;
    private AlertsCardViewHolder.AlertActionListener actionListener;
    private boolean onDuty;

    public AlertCardAdapter(Context context, ImageLoader imageLoader, AlertsCardViewHolder.AlertActionListener actionListener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AlertCardViewHolder holder, int position) {
        AlertsCard.AlertGroup alert = this.alerts.get(position);
        holder.bind(alert, onDuty);
    }

    @NonNull
    @Override
    public AlertCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dashboard_alerts_content, parent, false);
        return new AlertCardViewHolder(view, imageLoader, actionListener);
    }

    /**
     * Does not notify the adapter, so pages already on screen see the new value only at their next
     * bind.
     */
    void setOnDuty(boolean onDuty) {
        this.onDuty = onDuty;
    }

    public void setAlerts(List<AlertsCard.AlertGroup> newAlerts) {
        this.alerts = newAlerts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }
}
