/*
 * RecyclerView adapter that shows SoundItems and reports taps to a listener. Each item's view type
 * is its layout resource id, so onCreateViewHolder inflates viewType directly. The title colour
 * comes from the item's own selected flag. The adapter sets no flags itself; the listener must set
 * them and call update. selectedSound tracks the last tapped item, so each tap hands the listener
 * both the new and the previous choice.
 */
package com.welvilio.signl4.ui.account.ringtones;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.ArrayListAdapter;
import com.welvilio.signl4.adapters.BaseViewHolder;

public class SoundAdapter extends ArrayListAdapter<SoundAdapter.SoundViewHolder> {

    private final int selectedColor;
    private final int unselectedColor;

    private OnSoundClickListener listener;

    /**
     * The sound that was current before the latest tap. The activity seeds it after loading, and
     * onClick replaces it.
     */
    private SoundItem selectedSound;

    public SoundAdapter(Context context) {
        super(context);

        selectedColor = ContextCompat.getColor(context, R.color.blue);
        unselectedColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void onBindViewHolder(SoundViewHolder holder, int position) {
        // The cast assumes every item in this adapter is a SoundItem.
        holder.bind((SoundItem) items.get(position));
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id here, as returned by getItemViewType, which for SoundItem is
        // item_sound.
        View view = inflater.inflate(viewType, parent, false);
        return new SoundViewHolder(view);
    }

    public void setSelectedSound(SoundItem sound) {
        this.selectedSound = sound;
    }

    public void setOnSoundClickListener(OnSoundClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public class SoundViewHolder extends BaseViewHolder<SoundItem> implements View.OnClickListener {
        private final TextView titleView;

        private SoundItem sound;

        public SoundViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_sound_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(SoundItem item) {
            sound = item;

            titleView.setText(sound.getTitle());

            // Also set the selected color
            titleView.setTextColor(sound.isSelected() ? selectedColor : unselectedColor);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The previous selection is passed before it is replaced, so the listener can
                // deselect it. Without a listener, selectedSound is left unchanged.
                listener.onSoundClick(sound, selectedSound);
                selectedSound = sound;
            }
        }
    }

    public interface OnSoundClickListener {
        void onSoundClick(SoundItem selected, SoundItem current);
    }
}
