/*
 * Lists the transmitters stored in Realm that lie within the configured maximum distance of the
 * current location, nearest first. The list can be narrowed by a name search and by a set of
 * multiplex names. Each change of location, search text or multiplex selection runs reloadData,
 * which rebuilds the list field that the inner adapter reads and updates an info text shown when
 * nothing matches. The Realm instance lives from view creation to view destruction, and location
 * callbacks arrive only between onResume and onPause. The options menu opens a multiplex picker
 * dialog that reports back through didSelectMuxes, and a clear item that empties the selection.
 */
package com.zenvovex.dvbtfinder.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.activities.MainActivity;
import com.zenvovex.dvbtfinder.activities.TransmitterActivity;
import com.zenvovex.dvbtfinder.classes.DataHelper;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.classes.SimpleItemDecoration;
import com.zenvovex.dvbtfinder.fragments.settings.SettingsMapFragment;
import com.zenvovex.dvbtfinder.interfaces.FilterMuxesFragmentDelegate;
import com.zenvovex.dvbtfinder.interfaces.LocationManagerListener;
import com.zenvovex.dvbtfinder.models.Multiplex;
import com.zenvovex.dvbtfinder.models.Transmitter;
import com.zenvovex.dvbtfinder.viewHolders.TransmitterViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TransmittersFragment extends BaseFragment implements
        LocationManagerListener,
        SearchView.OnQueryTextListener,
        FilterMuxesFragmentDelegate {

    /**
     * Empty-state message; tapping it opens the map screen where a fixed position can be set.
     */
    private TextView mInfoTextView;
    /**
     * Current filtered and sorted list read by the adapter; null while no location is known.
     */
    private List<Transmitter> transmitters;
    private TransmittersListAdapter mTransmittersListAdapter;
    private Realm mRealm;
    /**
     * Location used for filtering, sorting and displayed distances; while it is null, reloadData
     * shows the no-location message instead of a list.
     */
    private Location mLastLocation;
    /**
     * Search text from the SearchView; null or empty turns name filtering off.
     */
    private String mFilterText;
    /**
     * Multiplex names that a transmitter must all carry; null or empty turns this filter off.
     */
    private List<String> mMuxesNameFilter;

    public TransmittersFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transmitters, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInfoTextView = (TextView) view.findViewById(R.id.infoTextView);
        mInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPositionAction();
            }
        });

        mTransmittersListAdapter = new TransmittersListAdapter(getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mTransmittersListAdapter);

        DividerItemDecoration dividerItemDecoration = new SimpleItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) layoutManager).getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        SearchView searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);

        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);

        // Opened here and closed in onDestroyView; reloadData queries it, and its first caller is
        // onResume, which runs after view creation.
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRealm.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.transmitters, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem clearItem = menu.findItem(R.id.clear);
        // The clear item appears only while at least one multiplex is selected.
        if (mMuxesNameFilter != null && mMuxesNameFilter.size() > 0) {
            clearItem.setVisible(true);
        } else {
            clearItem.setVisible(false);
        }

        MenuItem muxesItem = menu.findItem(R.id.muxes);
        int selectedMuxes = mMuxesNameFilter == null ? 0 : mMuxesNameFilter.size();
        if (selectedMuxes == 0) {
            muxesItem.setTitle(R.string.Muxes);
        } else {
            // The title shows the count: with 3 selected, the plural form for 3 is picked and
            // formatted with 3.
            String muxes = getActivity().getResources().getQuantityString(R.plurals.muxes, selectedMuxes);
            muxesItem.setTitle(String.format(muxes, selectedMuxes));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.muxes) {
            // The dialog receives the current selection and reports the new one back to
            // didSelectMuxes.
            FilterMuxesFragment filterMuxesFragment = new FilterMuxesFragment();
            filterMuxesFragment.setDelegate(TransmittersFragment.this);
            filterMuxesFragment.setSelectedMuxes(mMuxesNameFilter);
            filterMuxesFragment.show(getChildFragmentManager(), "tag");
            result = true;
        } else {
            // Clear resets the filter but still lets the superclass produce the return value.
            if (item.getItemId() == R.id.clear) {
                clearMuxesFilter();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void clearMuxesFilter() {
        // Empties the list in place, then reloads and invalidates the menu so the clear item hides
        // and the muxes title returns to its plain text.
        mMuxesNameFilter.clear();
        reloadData();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the current location before registering so the list can be built right away rather
        // than waiting for the first callback.
        mLastLocation = InternalLocationManager.getInstance().getLocation();
        InternalLocationManager.getInstance().addListener(this);
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so no location callbacks reach the fragment while it is paused.
        InternalLocationManager.getInstance().removeListener(this);
    }

    /**
     * Rebuilds the list from scratch on every call by scanning all stored transmitters in memory,
     * then refreshes the adapter and the empty-state text.
     */
    private void reloadData() {
        if (mLastLocation != null) {
            RealmResults<Transmitter> transmittersRealmResults = mRealm.where(Transmitter.class).findAll();
            boolean filterByText = (mFilterText != null && mFilterText.length() > 0);
            boolean filterByMuxes = (mMuxesNameFilter != null && mMuxesNameFilter.size() > 0);
            List<Transmitter> transmitters = new ArrayList<Transmitter>();
            for (Transmitter transmitter : transmittersRealmResults) {
                // distanceTo gives metres and the maximum distance is in kilometres, so a setting
                // of 50 allows anything under 50000 m; a transmitter at exactly 50000 m is
                // excluded by the strict comparison.
                boolean distanceOk = mLastLocation.distanceTo(transmitter.getLocation()) < DataHelper.getMaxDistance() * 1000;
                // Case-insensitive substring match, so typing "hil" matches a transmitter named
                // "North Hill".
                boolean nameOk = !filterByText || transmitter.getName().toLowerCase().contains(mFilterText.toLowerCase());
                boolean filterMuxesOk = true;
                // Every selected name must be among the transmitter's multiplexes: with A and B
                // selected, a transmitter carrying A and C fails on B and is dropped.
                if (filterByMuxes) {
                    for (String muxName : mMuxesNameFilter) {
                        boolean inFilter = false;
                        for (Multiplex multiplex : transmitter.getMuxes()) {
                            if (muxName.equalsIgnoreCase(multiplex.getName())) {
                                inFilter = true;
                                break;
                            }
                        }
                        if (!inFilter) {
                            filterMuxesOk = false;
                            break;
                        }
                    }
                }

                if (distanceOk && nameOk && filterMuxesOk) {
                    transmitters.add(transmitter);
                }
            }
            // Sorts nearest first; distances are recomputed for each comparison rather than
            // cached.
            Collections.sort(transmitters, new Comparator<Transmitter>() {
                public int compare(Transmitter o1, Transmitter o2) {
                    Float o1Dist = mLastLocation.distanceTo(o1.getLocation());
                    Float o2Dist = mLastLocation.distanceTo(o2.getLocation());
                    return o1Dist.compareTo(o2Dist);
                }
            });

            this.transmitters = transmitters;
            mTransmittersListAdapter.notifyDataSetChanged();
        } else {
            // Without a location nothing can be filtered by distance, so the list is cleared and
            // the adapter reports zero rows.
            this.transmitters = null;
            mTransmittersListAdapter.notifyDataSetChanged();
        }

        // An empty result covers both the no-location case and a location with no matches; each
        // message is followed by a hint line about setting a fixed position.
        if (transmitters == null || transmitters.size() == 0) {
            String format = getString(R.string.no_transmitters);
            String no_transmitters = mLastLocation == null ? getString(R.string.no_location) : String.format(format, DataHelper.getMaxDistance());
            String setup_fix_location = getString(R.string.setup_fix_location);
            mInfoTextView.setText(String.format("%s\n%s", no_transmitters, setup_fix_location));
            mInfoTextView.setVisibility(View.VISIBLE);
        } else {
            mInfoTextView.setVisibility(View.GONE);
        }
    }

    private void setupPositionAction() {
        SettingsMapFragment settingsMapFragment = new SettingsMapFragment();
        getNavigationController().pushFragment(settingsMapFragment);
    }

    /**
     * Stores the selection without reloading; the next reloadData call, such as the one in
     * onResume, applies it.
     */
    public void setMuxesNameFilter(List<String> muxesNameFilter) {
        mMuxesNameFilter = muxesNameFilter;
    }

    /**
     * Acts only while no location is known: it reads the manager's location rather than the one
     * passed in and reloads, so later location changes leave the list as it is until another
     * reload.
     */
    public void updateLocation(Location location) {
        if (mLastLocation == null) {
            mLastLocation = InternalLocationManager.getInstance().getLocation();
            reloadData();
        }
    }

    /**
     * Heading changes have no effect on this list.
     */
    public void updateHeading(double heading) {
    }

    /**
     * Filtering already runs on every keystroke in onQueryTextChange, so submit only reports
     * itself handled.
     */
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    public boolean onQueryTextChange(String newText) {
        mFilterText = newText;
        reloadData();
        return true;
    }

    @Override
    public void didSelectMuxes(List<String> muxesName) {
        this.mMuxesNameFilter = muxesName;
        reloadData();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Adapter over the outer transmitters field; after replacing that field, callers must call
     * notifyDataSetChanged.
     */
    private class TransmittersListAdapter extends RecyclerView.Adapter<TransmitterViewHolder> {

        private final Context mContext;

        TransmittersListAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public TransmitterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = View.inflate(mContext, R.layout.row_transmitter, null);
            TransmitterViewHolder viewHolder = new TransmitterViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TransmitterViewHolder holder, int position) {
            final Transmitter transmitter = transmitters.get(position);

            // Falls back to 0 km when no location is known.
            float distanceInKm = 0;
            if (mLastLocation != null) {
                distanceInKm = mLastLocation.distanceTo(transmitter.getLocation()) / 1000;
            }

            holder.titleTextView.setText(transmitter.getName());
            holder.subtitleTextView.setText(DataHelper.muxesText(transmitter.getMuxes()));
            // Formats with one decimal and a US locale so the separator is always a dot; 12345 m
            // becomes "12.3km".
            holder.distanceTextView.setText(String.format(Locale.US, "%.1fkm", distanceInKm));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // The detail screen is started from a Runnable handed to the activity's
                    // showIntersitialAdd, which decides when it runs; the transmitter id travels
                    // as the "transmitterId" extra.
                    mainActivity.showIntersitialAdd(new Runnable() {
                        @Override
                        public void run() {
                            Intent detailsIntent = new Intent(mContext, TransmitterActivity.class);
                            detailsIntent.putExtra("transmitterId", transmitter.getId());
                            startActivity(detailsIntent);
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows while the list is null.
            return transmitters != null ? transmitters.size() : 0;
        }
    }
}
