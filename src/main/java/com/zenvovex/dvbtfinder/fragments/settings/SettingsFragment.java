/*
 * Shows the settings screen as a sectioned list built from string keys: location settings,
 * purchase actions, support and rating. prepareItems picks the sections on each resume and leaves
 * out the purchase section once the full version is owned. The adapter turns each key into a row
 * title with optional details and subtitle. Tapping a row dispatches on the same key to push a
 * settings fragment, start a purchase or restore through the main activity, show a rating dialog,
 * or open the privacy policy in another app.
 */
package com.zenvovex.dvbtfinder.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.classes.DataHelper;
import com.zenvovex.dvbtfinder.classes.DataImporter;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.classes.StoreManager;
import com.zenvovex.dvbtfinder.fragments.BaseFragment;
import com.zenvovex.dvbtfinder.viewHolders.EmptyViewHolder;
import com.zenvovex.dvbtfinder.viewHolders.SettingsViewHolder;

import hotchemi.android.rate.AppRate;

import java.util.Locale;

public class SettingsFragment extends BaseFragment {

    /**
     * Activity context taken in onViewCreated; the adapter uses it to inflate rows and load
     * strings.
     */
    private Context mContext;
    /**
     * Created with the fragment; it shows no sections until prepareItems fills items.
     */
    private SettingsListAdapter mSettingsListAdapter = new SettingsListAdapter();
    /**
     * Sections of row keys: the outer index is the section and the inner index is the row within
     * it.
     */
    private String[][] items;

    public SettingsFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mSettingsListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on each resume so the rows reflect state changed elsewhere, such as a purchase
        // or a new fixed position, before the adapter redraws.
        prepareItems();
        mSettingsListAdapter.notifyDataSetChanged();
    }

    private void prepareItems() {
        String[] sectionLocation = {"position", "maxDistance", "country"};
        String[] sectionPurchase = {"restore", "pro"};
        String[] sectionSupport = {"privacy"};
        String[] sectionRate = {"rate"};
        // The full version drops the purchase section, which leaves three sections instead of
        // four.
        if (StoreManager.getInstance().isFullVersion()) {
            items = new String[][]{sectionLocation, sectionSupport, sectionRate};
        } else {
            items = new String[][]{sectionLocation, sectionPurchase, sectionSupport, sectionRate};
        }
    }

    private class SettingsListAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {

        public int getSectionCount() {
            // Zero sections until onResume has run prepareItems.
            return items != null ? items.length : 0;
        }

        @Override
        public int getItemCount(int section) {
            return items[section].length;
        }

        /**
         * Headers render as blank spacers, so there is nothing to bind.
         */
        @Override
        public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {
        }

        @Override
        public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
        }

        @Override
        public void onBindViewHolder(SectionedViewHolder holder, int section, int relativePosition, int absolutePosition) {
            // Key of this row; it selects the texts below and is passed unchanged to didSelectItem
            // on tap.
            final String item = items[section][relativePosition];

            SettingsViewHolder viewHolder = (SettingsViewHolder) holder;
            String title = "";
            String detailsText = "";
            String subtitle = "";
            if (item.equalsIgnoreCase("position")) {
                title = mContext.getString(R.string.settings_your_position);
                // A fixed location set on the map screen overrides the automatic one, and this row
                // shows which of the two is active.
                if (InternalLocationManager.getInstance().getFixedLocation() != null) {
                    detailsText = mContext.getString(R.string.settings_fixed);
                } else {
                    detailsText = mContext.getString(R.string.settings_auto);
                }
            } else if (item.equalsIgnoreCase("maxDistance")) {
                title = mContext.getString(R.string.settings_maximum_distance);
                // Formats without decimals, so a maximum distance of 25.4 shows as "25km".
                detailsText = String.format(Locale.US, "%.0fkm", DataHelper.getMaxDistance());
            } else if (item.equalsIgnoreCase("country")) {
                title = mContext.getString(R.string.settings_country);
                // Shows the country code in upper case, or blank when none has been chosen.
                if (DataImporter.getInstance().getCurrentCountry() != null) {
                    detailsText = DataImporter.getInstance().getCurrentCountry().toUpperCase();
                } else {
                    detailsText = "";
                }
            } else if (item.equalsIgnoreCase("privacy")) {
                title = mContext.getString(R.string.settings_privacy_policy);
            } else if (item.equalsIgnoreCase("restore")) {
                title = mContext.getString(R.string.settings_restore);
            } else if (item.equalsIgnoreCase("pro")) {
                title = mContext.getString(R.string.settings_purchase_pro_version);
                subtitle = mContext.getString(R.string.settings_pro_version_info);
            } else if (item.equalsIgnoreCase("rate")) {
                title = mContext.getString(R.string.settings_rate_us);
            }
            viewHolder.titleTextView.setText(title);
            viewHolder.subtitleTextView.setText(subtitle);
            viewHolder.detailsTextView.setText(detailsText);

            // Only the "pro" row sets a subtitle; for every other row the subtitle view is hidden
            // so the row keeps a single title line.
            int visibility = subtitle.length() > 0 ? View.VISIBLE : View.GONE;
            viewHolder.subtitleTextView.setVisibility(visibility);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    didSelectItem(item);
                }
            });
        }

        /**
         * Matches keys exactly, unlike the case-insensitive checks in binding; both agree because
         * the keys all come from prepareItems.
         */
        private void didSelectItem(String item) {
            switch (item) {
                // Position, distance and country each push their own settings screen onto the
                // navigation stack.
                case "position": {
                    SettingsMapFragment mapFragment = new SettingsMapFragment();
                    getNavigationController().pushFragment(mapFragment);
                    break;
                }
                case "maxDistance": {
                    SettingsMaximumDistanceFragment maximumDistanceFragment = new SettingsMaximumDistanceFragment();
                    getNavigationController().pushFragment(maximumDistanceFragment);
                    break;
                }
                case "country": {
                    SettingsSelectCountry settingsSelectCountry = new SettingsSelectCountry();
                    getNavigationController().pushFragment(settingsSelectCountry);
                    break;
                }
                case "rate":
                    // Opens the rating prompt on demand from the row tap.
                    AppRate.with(getActivity()).showRateDialog(getActivity());
                    break;
                case "pro": {
                    // Purchase and restore are handled by MainActivity, so this cast requires the
                    // fragment to be hosted there.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.buyPROVersion();
                    break;
                }
                case "restore": {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.restore();
                    break;
                }
                case "privacy": {
                    String url = "http://app-site.example/privacy_policy.html";
                    // Hands the policy page to an app that can handle ACTION_VIEW for a web
                    // address.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    break;
                }
            }
        }

        @Override
        public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SectionedViewHolder viewHolder;
            // Header rows get an empty layout; every other view type gets a settings row, which
            // onBindViewHolder casts to SettingsViewHolder.
            if (viewType == VIEW_TYPE_HEADER) {
                View emptyView = View.inflate(mContext, R.layout.secion_empty, null);
                viewHolder = new EmptyViewHolder(emptyView);
            } else {
                View rowView = View.inflate(mContext, R.layout.row_settings, null);
                viewHolder = new SettingsViewHolder(rowView);
            }
            return viewHolder;
        }

    }
}
