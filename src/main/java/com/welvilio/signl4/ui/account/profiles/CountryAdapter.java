/*
 * Backs a RecyclerView of country entries that the user can narrow by typing. allCountries keeps
 * the full list as the filter source, and visibleCountries holds what is drawn. The Filter
 * computes matches from allCountries off the main thread, and publishResults copies them into
 * visibleCountries on the main thread. Row clicks go through each view holder to the listener
 * given to the constructor.
 */
package com.welvilio.signl4.ui.account.profiles;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.utils.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder>
        implements Filterable {

    public interface OnCountryClickListener {
        void onCountryClicked(CountryCode country);
    }

    /**
     * Volatile because the filter reads this reference from its worker thread. Writers swap in a
     * new list rather than changing the old one, so a running filter keeps iterating a list nobody
     * edits.
     */
    private volatile List<CountryCode> allCountries = new ArrayList<>();
    private List<CountryCode> visibleCountries = new ArrayList<>();
    private OnCountryClickListener clickListener;

    public CountryAdapter(OnCountryClickListener listener) {
        clickListener = listener;
    }

    public void clearCountries() {
        allCountries = new ArrayList<>();
        visibleCountries.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        holder.bind(visibleCountries.get(position));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_country, parent, false);
        return new CountryViewHolder(itemView);
    }

    /**
     * Copies the input, so later edits to the caller's list do not reach the adapter. It also
     * shows every country again, dropping whatever the last filter had narrowed. A null list fails
     * in the ArrayList constructor.
     */
    public void setCountries(List<CountryCode> countries) {
        clearCountries();
        allCountries = new ArrayList<>(countries);
        visibleCountries.addAll(countries);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleCountries.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<CountryCode> filteredCountries = new ArrayList<>();
                // Reads the volatile field once, so the whole pass works on one list even if
                // setCountries swaps it meanwhile.
                List<CountryCode> sourceCountries = allCountries;
                if (!TextUtils.isEmpty(constraint)) {
                    // Lower-cases with the default locale and matches a substring of either the
                    // name or the code. The query "an" keeps any entry whose name contains "an" in
                    // any case. A null or empty constraint keeps all entries.
                    String normalizedQuery = constraint.toString().toLowerCase();
                    for (CountryCode code : sourceCountries) {
                        if (code.getCountryName().toLowerCase().contains(normalizedQuery)
                                || code.getCode().toLowerCase().contains(normalizedQuery)) {
                            filteredCountries.add(code);
                        }
                    }
                } else {
                    filteredCountries.addAll(sourceCountries);
                }
                results.values = filteredCountries;
                results.count = filteredCountries.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                visibleCountries.clear();
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // CountryCode here.
                visibleCountries.addAll((List<CountryCode>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CountryCode country;
        private TextView titleView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.item_country_title);
        }

        public void bind(CountryCode country) {
            // The holder remembers its entry so onClick reports whatever was bound last, since
            // holders are reused for other positions.
            this.country = country;
            titleView.setText(country.toString());
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onCountryClicked(country);
            }
        }
    }
}
