/*
 * Lets the user pick a country and hands it back to the caller. A loader fills the adapter, and
 * each search keystroke reruns the adapter's filter. Tapping a row puts the country's code and
 * locale in a result intent and closes the screen.
 */
package com.welvilio.signl4.ui.account.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.ui.controls.DividerDecoration;
import com.welvilio.signl4.utils.CountryCode;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class CountrySelectionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<CountryCode>> {

    private CountryAdapter countryAdapter;
    private RecyclerView countryList;
    private TextInputEditText searchInput;

    private void setupViews() {
        countryList = findViewById(R.id.country_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        countryList.setLayoutManager(layoutManager);
        countryList.addItemDecoration(new DividerDecoration(this));
        // The method reference becomes the adapter's click listener, so a row tap ends in
        // onCountrySelected.
        countryAdapter = new CountryAdapter(this::onCountrySelected);
        countryList.setAdapter(countryAdapter);
        searchInput = findViewById(R.id.search_box);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs asynchronously over the adapter's full list. The rows change once
                // the filter publishes its results, not during this call.
                countryAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // not needed
            }
        });
    }

    private void onCountrySelected(CountryCode country) {
        hideKeyboard();
        Intent resultIntent = new Intent();
        // The extra keys must match what the caller reads; ProfileActivity reads the code key.
        resultIntent.putExtra(
                "EXTRA_STRING_COUNTRY_CODE",
                country.getCode()
        );
        resultIntent.putExtra(
                "EXTRA_STRING_COUNTRY_LOCALE",
                country.getLocale()
        );
        // ProfileActivity acts only on RESULT_OK with non-null data, so leaving by back gives it
        // nothing to apply.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onLoadFinished(Loader<List<CountryCode>> loader, List<CountryCode> data) {
        countryAdapter.setCountries(data);
    }

    @Override
    public void onLoaderReset(Loader<List<CountryCode>> loader) {
        // Empties both lists when the loader's data goes away.
        countryAdapter.clearCountries();
    }

    @Override
    protected void registerReceivers() {
        // not needed
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().injectCountrySelectionActivity(this);
        setContentView(R.layout.activity_country_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setButtonVisible(true);
        setupViews();
        // Loader id 1 is the only one here. forceLoad is required because
        // CountryLoader.onStartLoading does not load on its own.
        getSupportLoaderManager().initLoader(1, null, this).forceLoad();
    }

    @Override
    public Loader<List<CountryCode>> onCreateLoader(int id, Bundle args) {
        return new CountryLoader(this);
    }
}
