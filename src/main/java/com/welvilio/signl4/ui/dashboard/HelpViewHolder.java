/*
 * Shows a HelpItem's label and reports clicks on the close button to the listener given at
 * construction, passing the item bound last.
 */
package com.welvilio.signl4.ui.dashboard;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseViewHolder;

public class HelpViewHolder extends BaseViewHolder<HelpItem> implements View.OnClickListener {

    private final TextView helpText;
    private final ImageButton closeButton;
    private final OnHelpClickListener listener;

    /**
     * Replaced on every bind because holders are recycled; null until the first bind.
     */
    private HelpItem selectedItem;

    public HelpViewHolder(@NonNull View itemView, OnHelpClickListener listener) {
        super(itemView);
        this.listener = listener;
        helpText = itemView.findViewById(R.id.item_help_text);
        closeButton = itemView.findViewById(R.id.item_help_close);
        // The holder itself handles the close button's clicks.
        closeButton.setOnClickListener(this);
    }

    @Override
    public void bind(HelpItem item) {
        this.selectedItem = item;
        this.helpText.setText(item.getLabel());
    }

    @Override
    public void onClick(View view) {
        // With a null listener the close button does nothing.
        if (listener != null) {
            listener.onHelpClick(selectedItem);
        }
    }

    public interface OnHelpClickListener {
        void onHelpClick(HelpItem item);
    }
}
