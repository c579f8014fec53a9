/*
 * Fills a list with DataImporter's supported countries. The row for the current country is
 * checked, comparing case-insensitively. A tap starts that country's import and pops the back
 * stack. The list is read once per view creation, so a change made elsewhere shows only after the
 * screen is built again.
 */
package com.zenvovex.dvbtfinder.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.classes.DataImporter;
import com.zenvovex.dvbtfinder.fragments.BaseFragment;
import com.zenvovex.dvbtfinder.viewHolders.SelectedViewHolder;

import java.util.List;

/**
 * Lists the supported countries with the current one checked; a tap imports that country's data
 * and returns to Settings.
 */
public class SettingsSelectCountry extends BaseFragment {

    private List<String> mCountries;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter reads this list directly, so it must be set before the adapter is attached
        // below.
        mCountries = DataImporter.getInstance().getSupportetCountries();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CountriesListAdapter());
    }

    private class CountriesListAdapter extends RecyclerView.Adapter<SelectedViewHolder> {

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so layout parameters from its root are not
            // applied.
            return new SelectedViewHolder(View.inflate(mContext, R.layout.row_select, null));
        }

        @Override
        public void onBindViewHolder(SelectedViewHolder holder, int position) {
            // The variable is final so the click listener below can capture the row's own country.
            final String country = mCountries.get(position);
            // toUpperCase uses the device locale, so letters may come out differently in some
            // languages.
            holder.titleTextView.setText(country.toUpperCase());
            // When no country is stored yet, equalsIgnoreCase(null) is false and no row is
            // checked.
            holder.checkBox.setChecked(country.equalsIgnoreCase(DataImporter.getInstance().getCurrentCountry()));
            // The row takes the tap, not the checkbox.
            holder.checkBox.setClickable(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The import starts first, then the screen leaves; popBackStack is queued and
                    // runs after this click handler returns.
                    DataImporter.getInstance().startImport(country);
                    getFragmentManager().popBackStack();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCountries.size();
        }
    }
}
