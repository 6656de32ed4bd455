/*
 * Wraps a Sound as a list Item, copying its id, name and URI. It adds a mutable selected flag that
 * the adapter uses to colour the row. Its view type is the item_sound layout id, which the adapter
 * inflates directly.
 */
package com.welvilio.signl4.ui.account.ringtones;

import android.net.Uri;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.utils.sound.Sound;

public class SoundItem extends Item {
    private final String title;
    private final Uri uri;

    private boolean selected;

    public SoundItem(Sound sound) {
        this.id = sound.getId();
        this.title = sound.getName();
        this.uri = sound.getUri();
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getViewType() {
        return R.layout.item_sound;
    }
}
