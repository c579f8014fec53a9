/*
 * Lists every multiplex stored in Realm, grouped by name, with one row per name, sorted by name.
 * Each row shows how many stored multiplexes share that name, plus the channels of the first one
 * met in the query results. reloadData builds this list, applies the SearchView text and publishes
 * it through the shared mMuxes field, which the inner adapter reads on every bind. Data loads on
 * the first resume and again on each query change. Tapping a row opens TransmittersFragment
 * restricted to that name, and the action bar stays hidden while the fragment is resumed.
 */
package com.zenvovex.dvbtfinder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.adapters.ChannelsAdapter;
import com.zenvovex.dvbtfinder.models.Channel;
import com.zenvovex.dvbtfinder.models.Multiplex;
import com.zenvovex.dvbtfinder.viewHolders.MuxViewHolder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("CanBeFinal")
public class MuxesFragment extends BaseFragment implements SearchView.OnQueryTextListener {

  /**
   * Last text typed into the search view; null or empty means no filtering, otherwise a
   * case-insensitive substring match on mux or channel names.
   */
  private String mFilterText;
  /**
   * Stays null until the first reloadData; onResume treats null as "not loaded yet" and
   * getItemCount reports 0 meanwhile.
   */
  private List<MuxInfo> mMuxes;
  private MuxesListAdapter mMuxesListAdapter = new MuxesListAdapter();
  /**
   * Opened once per fragment instance at construction, so every reload queries the same default
   * Realm, and closed in onDestroy.
   */
  private Realm mRealm = Realm.getDefaultInstance();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_muxes, container, false);
  }

  // Bind views

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(mMuxesListAdapter);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
        recyclerView.getContext(),
        layoutManager.getOrientation());
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
    recyclerView.addItemDecoration(dividerItemDecoration);
    SearchView searchView = view.findViewById(R.id.search_view);
    searchView.setOnQueryTextListener(this);
  }

  // Lifecycle

  @Override
  public void onResume() {
    super.onResume();
    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
    appCompatActivity.getSupportActionBar().hide();
    // Loads only once per fragment instance, so coming back to this screen keeps the previous list
    // and filter result instead of querying Realm again.
    if (mMuxes == null) {
      reloadData();
    }
  }

  private void reloadData() {
    List<Multiplex> allMuxes = mRealm.where(Multiplex.class).findAll();
    Map<String, MuxInfo> cache = new HashMap<>();
    for (Multiplex mux : allMuxes) {
      MuxInfo muxInfo;
      // Groups records by name: three Multiplex records named "A" yield one MuxInfo with count 3
      // and the channel list of the first "A" seen.
      if (cache.get(mux.getName()) != null) {
        muxInfo = cache.get(mux.getName());
        muxInfo.count++;
      } else {
        muxInfo = new MuxInfo();
        muxInfo.count = 1;
        muxInfo.name = mux.getName();
        muxInfo.channels = mux.getChannels();
      }
      cache.put(mux.getName(), muxInfo);
    }
    // HashMap values come out in no fixed order, which is why the list is sorted below before it
    // is shown.
    List<MuxInfo> muxInfos = new ArrayList<>(cache.values());
    // The filter runs after grouping, so a row that matches still shows the count of all records
    // with that name, not only the matching ones.
    if (mFilterText != null && mFilterText.length() > 0) {
      List<MuxInfo> filteredMuxInfo = new ArrayList<>();
      for (MuxInfo muxInfo : muxInfos) {
        boolean canAdd = false;
        if (muxInfo.name.toLowerCase().contains(mFilterText.toLowerCase())) {
          canAdd = true;
        } else {
          // Channels are scanned only when the mux name itself did not match, and the scan stops
          // at the first matching channel.
          for (Channel channel : muxInfo.channels) {
            if (channel.getName().toLowerCase().contains(mFilterText.toLowerCase())) {
              canAdd = true;
              break;
            }
          }
        }
        if (canAdd) {
          filteredMuxInfo.add(muxInfo);
        }
      }
      muxInfos = filteredMuxInfo;
    }
    // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones.
    Collections.sort(muxInfos, new Comparator<MuxInfo>() {
      @Override
      public int compare(MuxInfo o1, MuxInfo o2) {
        return o1.name.compareTo(o2.name);
      }
    });
    // The whole list is swapped and the adapter is told everything changed, so every visible row
    // rebinds from the new list.
    mMuxes = muxInfos;
    mMuxesListAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPause() {
    super.onPause();
    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
    appCompatActivity.getSupportActionBar().show();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    mRealm.close();
  }

  // Search view

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false leaves submit to the SearchView's default handling; filtering already
    // happened on each text change.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Every keystroke re-queries Realm and regroups all records before filtering.
    mFilterText = newText;
    reloadData();
    return true;
  }

  private class MuxesListAdapter extends RecyclerView.Adapter<MuxViewHolder> {

    @Override
    public MuxViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
      // mContext is inherited from the base class, not declared here.
      View view = View.inflate(mContext, R.layout.row_mux, null);
      return new MuxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MuxViewHolder holder, int position) {
      final MuxInfo muxInfo = mMuxes.get(position);
      holder.titleTextView.setText(muxInfo.name);
      // The plural form is picked by count and the same count is then substituted into the chosen
      // format string.
      String format = mContext.getResources()
          .getQuantityString(R.plurals.transmitters, muxInfo.count);
      String transmittersString = String.format(format, muxInfo.count);
      holder.detailsTextView.setText(transmittersString);
      RecyclerView recyclerView = holder.recyclerView;
      // A recycled holder keeps its horizontal layout manager, but it gets a new ChannelsAdapter
      // on every bind.
      if (recyclerView.getLayoutManager() == null) {
        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
      }
      recyclerView.setAdapter(new ChannelsAdapter(muxInfo.channels, mContext));
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          List<String> filter = new ArrayList<>();
          // A one-element filter list, so the pushed fragment is restricted to this mux name only.
          filter.add(muxInfo.name);
          TransmittersFragment transmittersFragment = new TransmittersFragment();
          transmittersFragment.setMuxesNameFilter(filter);
          getNavigationController().pushFragment(transmittersFragment);
        }
      });
    }

    @Override
    public int getItemCount() {
      return mMuxes != null ? mMuxes.size() : 0;
    }
  }

  /**
   * One entry per distinct mux name, built only in reloadData.
   */
  private class MuxInfo {

    public int count;

    public String name;

    public List<Channel> channels;
  }
}
