/*
 * Loads the category rows for the current team on a background thread, turning each AlertCategory
 * into a CategoryItem. When UserContext is not valid it returns an empty list. Categories with
 * visible true are kept only when showHidden is set, and the same flag is passed to fromData as
 * its hidden option. onStartLoading loads only after takeContentChanged reports a change.
 */
package com.welvilio.signl4.ui.account.categories;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;

import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.AlertCategory;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.ContactManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryLoader extends AsyncTaskLoader<List<Item>> {

    private final ContactManager manager;
    private final boolean showMuteOption;
    private final boolean showHidden;

    public CategoryLoader(Context context, ContactManager manager, boolean showMuteOption,
            boolean showHidden) {
        super(context);
        this.manager = manager;
        this.showMuteOption = showMuteOption;
        this.showHidden = showHidden;
    }

    @Override
    public List<Item> loadInBackground() {
        List<AlertCategory> groups = UserContext.INSTANCE.isValid()
                ? manager.getCategories(UserContext.INSTANCE.getTeamId())
                : new ArrayList<>();
        List<Item> result = new ArrayList<>();

        for (final AlertCategory category : groups) {
            // hidden categories are only listed when requested
            if (showHidden || !category.visible)
                result.add(CategoryItem.fromData(category, manager, showMuteOption, showHidden));
        }
        return result;
    }

    /**
     * No cached result is delivered here; without a pending content change, starting the loader
     * does nothing.
     */
    @Override
    protected void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }
}
