/*
 * Shows notification channels in a RecyclerView, one row per ChannelItem, where a slider either
 * switches a channel off or sets its delay in whole hours. Each holder writes slider changes
 * straight into its bound item, refreshes its own status text and colours, and then reports the
 * item to the registered ChannelChangeListener. Colours are resolved once in the constructor. A
 * disabled row's status turns orange only while every channel in the list is disabled, so other
 * rows pick up that colour only when they are rebound.
 */
package com.welvilio.signl4.ui.account.signaling;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.ArrayListAdapter;
import com.welvilio.signl4.adapters.BaseViewHolder;
import com.welvilio.signl4.adapters.Item;

public class ChannelAdapter extends ArrayListAdapter<ChannelAdapter.ChannelViewHolder> {

    private ChannelChangeListener listener;
    /**
     * State sets for the icon tint: the first entry matches enabled views and the second disabled
     * ones, paired by index with tintColors.
     */
    private final int[][] stateColorList = new int[][] { new int[] { android.R.attr.state_enabled }, new int[] { -android.R.attr.state_enabled }};
    private final int colorWhite;
    private final int colorOrange;
    private final int colorGrey;
    /**
     * Tint per state, index 0 for enabled views and 1 for disabled ones; one array is shared by
     * every holder, and applyEnabled overwrites index 0 just before building each ColorStateList.
     */
    private final int[] tintColors;

    public ChannelAdapter(Context context)
    {
        super(context);
        colorWhite = ContextCompat.getColor(context, R.color.white);
        colorOrange = ContextCompat.getColor(context, R.color.orange);
        colorGrey = ContextCompat.getColor(context, R.color.brightGrey);
        tintColors = new int[] { colorWhite, colorGrey };
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type is a layout resource id (see getItemViewType), so it is inflated directly.
        View itemView = inflater.inflate(viewType, viewGroup, false);
        return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder viewHolder, int position) {
        // Every row is cast to ChannelItem; another Item type here would fail the cast.
        viewHolder.bind((ChannelItem)items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's layout id, which onCreateViewHolder then inflates.
        return items.get(position).getViewType();
    }

    public int indexOfChannel(ChannelItem channel) {
        // Uses the list's equals-based lookup; returns -1 when the item is not in the list.
        return items.indexOf(channel);
    }

    public void setChannelChangeListener(ChannelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one row and listens to its own slider; item is the ChannelItem last passed to bind and
     * is edited in place.
     */
    public class ChannelViewHolder extends BaseViewHolder<ChannelItem> implements SeekBar.OnSeekBarChangeListener {

        private ChannelItem item;
        private final TextView channelName;
        private final TextView channelStatus;
        private final ImageView channelIcon;
        private final SeekBar channelSlider;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.item_channel_name);
            channelStatus = itemView.findViewById(R.id.item_channel_status);
            channelIcon = itemView.findViewById(R.id.item_channel_icon);
            channelSlider = itemView.findViewById(R.id.item_channel_slider);
            // The holder itself receives slider events, so they act on whichever item is currently
            // bound.
            channelSlider.setOnSeekBarChangeListener(this);
        }

        private String typeLabel() {
            // Maps the channel type code to its label; unknown codes fall back to the
            // not-available string.
            switch (item.channelType) {
                case 1:
                    return context.getString(R.string.notification_channel_push);
                case 2:
                    return context.getString(R.string.notification_channel_email);
                case 4:
                    return context.getString(R.string.notification_channel_bot);
                case 8:
                    return context.getString(R.string.notification_channel_voice);
                case 16:
                    return context.getString(R.string.notification_channel_sms);
                default:
                    return context.getString(R.string.notification_channel_not_available);
            }
        }

        private String statusText() {
            if (!item.enabled) {
                return context.getString(R.string.notification_channel_status_off);
            } else if (0 == item.delayMinutes) {
                return context.getString(R.string.notification_channel_status_instantly);
            }
            // The delay is shown in whole hours: 150 minutes gives 150 / 60 = 2 in the delay
            // string.
            return context.getString(R.string.notification_channel_status_delay,item.delayMinutes / 60);
        }

        // slider positions below 6 mean "off", each step above adds 60 to the delay
        private int sliderProgress() {
            // Example: enabled with 120 minutes gives 6 + 120 / 60 = 8; a disabled channel sits at
            // 0.
            return item.enabled ? 6 + (item.delayMinutes / 60) : 0;
        }

        /**
         * Stores the flag on the item and recolours the row, white when enabled and grey when
         * disabled. On API 23 and later the icon gets a tint list; older versions use a colour
         * filter.
         */
        private void applyEnabled(boolean enabled) {
            item.enabled = enabled;
            int color = enabled ? colorWhite : colorGrey;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tintColors[0] = color;
                ColorStateList colorTint = new ColorStateList(stateColorList, tintColors);
                channelIcon.setImageTintList(colorTint);
            }
            else {
                channelIcon.setColorFilter(color);
            }
            channelName.setTextColor(color);
            // A disabled row's status turns orange only if no channel in the whole list is
            // enabled.
            if (!enabled && allChannelsDisabled())
                channelStatus.setTextColor(colorOrange);
            else
                channelStatus.setTextColor(color);
        }

        private void setDelayFromProgress(int progress) {
            // Inverse of sliderProgress: progress 8 enables the channel with (8 - 6) * 60 = 120
            // minutes; anything below 6 disables it and resets the delay to 0.
            applyEnabled(progress >= 6);
            item.delayMinutes = progress >= 6 ? (progress - 6) * 60 : 0;
        }

        @Override
        public void bind(@NonNull final ChannelItem item) {
            // The item has to be set first, because every helper below reads it.
            this.item = item;
            channelName.setText(typeLabel());
            channelStatus.setText(statusText());
            channelIcon.setImageResource(channelIcon(this.item.channelType));
            // setProgress can fire onProgressChanged with fromUser false, which rewrites the item
            // from the slider value; applyEnabled afterwards reapplies the colours for the final
            // state.
            channelSlider.setProgress(sliderProgress());
            applyEnabled(this.item.enabled);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser)
            {
                // snap the gap between "off" and the first delay step
                if (progress <= 3) {
                    seekBar.setProgress(0);
                    progress = 0;
                }
                else if (progress < 6) {
                    seekBar.setProgress(6);
                    progress = 6;
                }
            }
            setDelayFromProgress(progress);
            channelStatus.setText(statusText());
            // Programmatic changes update the item and text but never reach the listener.
            if (fromUser && null != listener)
                listener.onChannelChanged(this.item);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Drawable for the channel type, matching the codes in typeLabel; unknown codes return -1.
         */
        private int channelIcon(final int channelType) {
            switch (channelType) {
                case 1:
                    return R.drawable.svg_smartphone;
                case 2:
                    return R.drawable.svg_mail;
                case 4:
                    return R.drawable.svg_questionmark;
                case 8:
                    return R.drawable.svg_phone;
                case 16:
                    return R.drawable.svg_message;
                default:
                    return -1;
            }
        }
    }

    /**
     * True when no item is enabled, including for an empty list; stops at the first enabled item.
     * Every item must be a ChannelItem.
     */
    private boolean allChannelsDisabled() {
        boolean result = true;
        for (Item item : items) {
            if (((ChannelItem)item).enabled) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Called after a user drag has already written the new state into the channel.
     */
    public interface ChannelChangeListener {

        void onChannelChanged(@NonNull final ChannelItem channel);
    }
}
