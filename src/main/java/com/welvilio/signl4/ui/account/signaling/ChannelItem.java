/*
 * Row model for one notification channel, keyed by the profile id as a string; enabled and
 * delayMinutes stay mutable because the adapter's slider edits them in place.
 */
package com.welvilio.signl4.ui.account.signaling;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;

public class ChannelItem extends Item {

    public boolean enabled;
    public int channelType;
    public int delayMinutes;
    /**
     * Marks the persistent channel; the activity uses it to preselect the spinner.
     */
    public final boolean isDefault;

    public ChannelItem(int notificationProfileId, boolean enabled, int channelType, int delayMinutes, boolean isDefault) {
        super();
        id = String.valueOf(notificationProfileId);
        this.enabled = enabled;
        this.channelType = channelType;
        this.delayMinutes = delayMinutes;
        this.isDefault = isDefault;
    }

    @Override
    public int getViewType() {
        return R.layout.item_channel;
    }
}
