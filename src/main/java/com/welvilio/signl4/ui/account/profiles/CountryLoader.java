/*
 * Loads the country list on a background thread through the androidx loader framework.
 */
package com.welvilio.signl4.ui.account.profiles;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.welvilio.signl4.utils.CountryCode;
import com.welvilio.signl4.utils.CountryCodes;

import java.util.List;

public class CountryLoader extends AsyncTaskLoader<List<CountryCode>> {

    public CountryLoader(Context context) {
        super(context);
    }

    @Override
    public List<CountryCode> loadInBackground() {
        return CountryCodes.getCountryCodes();
    }

    @Override
    protected void onStartLoading() {
        // Starting alone loads nothing unless content changed, so the caller has to call
        // forceLoad.
        if (takeContentChanged()) {
            forceLoad();
        }
    }
}
