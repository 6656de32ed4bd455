/*
 * Loads the device's notification ringtones off the main thread and wraps each one in a SoundItem,
 * keeping the order from NotificationSoundManager. onStartLoading only reloads after a content
 * change, so the first load has to be forced by the caller.
 */
package com.welvilio.signl4.ui.account.ringtones;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.utils.sound.NotificationSoundManager;
import com.welvilio.signl4.utils.sound.Sound;

import java.util.ArrayList;
import java.util.List;

class SoundLoader extends AsyncTaskLoader<List<Item>> {

    public SoundLoader(Context context) {
        super(context);
    }

    @Override
    public List<Item> loadInBackground() {
        List<Sound> ringtones = NotificationSoundManager.INSTANCE.getRingtones(getContext());
        List<Item> list = new ArrayList<>();
        for (Sound ringtone: ringtones) {
            list.add(new SoundItem(ringtone));
        }
        return list;
    }

    @Override
    protected void onStartLoading() {
        // Starting alone does not load; SoundSelectionActivity calls forceLoad right after
        // initLoader.
        if (takeContentChanged()) {
            forceLoad();
        }
    }
}
