/*
 * Reads the notification profiles from the UserManager on a background thread and turns each into
 * a ChannelItem in the same order, with the profile's persistent flag becoming the item's default
 * flag. It loads only when forced or when content has changed, and stopping cancels a running
 * load.
 */
package com.welvilio.signl4.ui.account.signaling;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;

import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.NotificationProfile;
import com.welvilio.signl4.managers.auth.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ChannelLoader extends AsyncTaskLoader<List<Item>> {

    private UserManager repository;

    public ChannelLoader(Context context, UserManager repository) {
        super(context);
        this.repository = repository;
    }

    @Override
    public List<Item> loadInBackground() {
        List<NotificationProfile> profiles = this.repository.getTags();
        List<Item> items = new ArrayList<>(profiles.size());
        for (NotificationProfile p : profiles) {
            items.add(new ChannelItem(p.id, p.enabled, p.channel, p.delay, p.persistent));
        }
        return items;
    }

    @Override
    protected void onStartLoading() {
        // Starting alone does not load unless content changed, so the activity calls forceLoad
        // itself.
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
