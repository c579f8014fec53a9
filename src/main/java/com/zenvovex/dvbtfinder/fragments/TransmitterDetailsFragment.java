/*
 * Shows one transmitter's multiplexes with frequency, channel, polarization and channels. It also
 * draws a chart of the terrain elevation profile between the device's current location and that
 * transmitter. setTransmitter only stores the reference without notifying the adapter, so the rows
 * reflect whatever transmitter is set when the list lays out. Each resume asks ElevationHelper for
 * the profile, and the callback turns the returned points into two chart data sets: a filled
 * terrain line and a straight line joining its first and last points. onViewCreated strips the
 * chart of axes, legend, description and touch handling, so it only displays.
 */
package com.zenvovex.dvbtfinder.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.adapters.ChannelsAdapter;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.elevation.ElevationHelper;
import com.zenvovex.dvbtfinder.models.Multiplex;
import com.zenvovex.dvbtfinder.models.Transmitter;
import com.zenvovex.dvbtfinder.viewHolders.ExtendedMuxViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransmitterDetailsFragment extends Fragment {

  private LineChart mChart;
  /**
   * Set in onViewCreated and later used by the elevation callback to resolve colors.
   */
  private Context mContext;
  private MuxesListAdapter mMuxesListAdapter;
  private Transmitter mTransmitter;

  // Bind views

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_transmitter_details, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mContext = getActivity();
    // Built here rather than at field initialization because the adapter's own context field calls
    // getActivity when the adapter is constructed.
    mMuxesListAdapter = new MuxesListAdapter();
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(mMuxesListAdapter);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
        recyclerView.getContext(),
        layoutManager.getOrientation());
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
    recyclerView.addItemDecoration(dividerItemDecoration);
    mChart = view.findViewById(R.id.chart);
    mChart.getDescription().setEnabled(false);
    mChart.setDrawGridBackground(false);
    // Dragging, zooming and tap highlighting are all turned off, so the profile cannot be moved or
    // selected.
    mChart.setDragEnabled(false);
    mChart.setPinchZoom(false);
    mChart.setDoubleTapToZoomEnabled(false);
    mChart.setHighlightPerTapEnabled(false);
    mChart.getLegend().setEnabled(false);
    mChart.getAxisLeft().setEnabled(false);
    mChart.getAxisRight().setEnabled(false);
    mChart.getXAxis().setEnabled(false);
  }

  /**
   * Only stores the reference; no reload or redraw happens here.
   */
  public void setTransmitter(Transmitter transmitter) {
    mTransmitter = transmitter;
  }

  // Lifecycle

  @Override
  public void onResume() {
    super.onResume();
    // A new elevation request is made on every resume, so returning to the fragment redraws the
    // chart from a fresh answer.
    loadElevation();
  }

  private void loadElevation() {
    final Location currentLocation = InternalLocationManager.getInstance().getLocation();
    // Without a known location or a transmitter no request is made, and the chart keeps whatever
    // data it had before.
    if (currentLocation != null && mTransmitter != null) {
      ElevationHelper.getInstance()
          .getElevations(currentLocation, mTransmitter.getLocation(),
              new ElevationHelper.ElevationHelperCallback() {
                @Override
                public void onCompletion(boolean isSucceed, List<ElevationHelper.ElevationPart> points) {
                  // Drawing depends only on points being non-null, not on isSucceed.
                  if (points != null) {
                    List<Entry> values = new ArrayList<>();
                    List<Entry> directLinePoints = new ArrayList<>();
                    int i = 0;
                    for (ElevationHelper.ElevationPart point : points) {
                      // The x value is the straight-line distance in metres from the device to
                      // each point, and the y value is that point's elevation.
                      float distance = point.location.distanceTo(currentLocation);
                      Entry entry = new Entry(distance, (float) point.elevation);
                      // Only the first and last points join the straight line. With 50 points, i
                      // == 0 and i == 49 are added, giving a two-point line from device to
                      // transmitter. With a single point both tests are true but it is added once,
                      // so that line has one entry.
                      if (i == 0 || i + 1 == points.size()) {
                        directLinePoints.add(entry);
                      }
                      values.add(entry);
                      i++;
                    }
                    // The terrain set is drawn filled and opaque beneath its outline, with no
                    // point markers or value labels.
                    LineDataSet dataSet = new LineDataSet(values, "");
                    dataSet.setLineWidth(1);
                    dataSet.setDrawCircles(false);
                    dataSet.setColor(ContextCompat.getColor(mContext, R.color.colorText));
                    dataSet.setFillAlpha(255);
                    dataSet.setDrawFilled(true);
                    dataSet.setDrawValues(false);
                    dataSet.setFillColor(ContextCompat.getColor(mContext, R.color.colorText));
                    // The straight endpoint line is drawn in red over the terrain with the same
                    // line width, so hills above it stand out.
                    LineDataSet directLineDataSet = new LineDataSet(directLinePoints, "");
                    directLineDataSet.setLineWidth(1);
                    directLineDataSet.setDrawCircles(false);
                    directLineDataSet
                        .setColor(ContextCompat.getColor(mContext, R.color.colorRedLight));
                    directLineDataSet.setDrawValues(false);
                    // Both sets go into one LineData, so they share the same x and y scale.
                    LineData lineData = new LineData(dataSet, directLineDataSet);
                    // postInvalidate redraws the chart with the new data from whichever thread
                    // the answer arrives on.
                    mChart.setData(lineData);
                    mChart.postInvalidate();
                  }
                }
              });
    }
  }

  private class MuxesListAdapter extends RecyclerView.Adapter<ExtendedMuxViewHolder> {

    /**
     * Captured once when the adapter is constructed, which is why it is created only after the
     * fragment has an activity.
     */
    private final Context mContext = getActivity();

    public MuxesListAdapter() {}

    @Override
    public ExtendedMuxViewHolder onCreateViewHolder(ViewGroup group, final int viewType) {
      View view = View.inflate(mContext, R.layout.row_mux_extended, null);
      return new ExtendedMuxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExtendedMuxViewHolder holder, int i) {
      // Adapter positions index the transmitter's mux list directly, with no copy or sorting.
      final Multiplex mux = mTransmitter.getMuxes().get(i);
      holder.titleTextView.setText(mux.getName());
      // Locale.US keeps the number formatting the same regardless of the device locale.
      holder.detailsTextView.setText(String.format(Locale.US, "%d channels", mux.getChannels().size()));
      RecyclerView recyclerView = holder.recyclerView;
      if (recyclerView.getLayoutManager() == null) {
        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
      }
      holder.leftSubtitle1.setText(
          String.format(Locale.US, "Frequency: %dMhz", mux.getFrequencyMhz()));
      holder.leftSubtitle2.setText(String.format(Locale.US, "Channel: %d", mux.getChannel()));
      holder.rightSubtitle.setText(String.format(Locale.US, "Polarization: %s", mux.getPolarization()));
      // A new ChannelsAdapter is set on every bind, replacing the one from any earlier row this
      // holder showed.
      recyclerView.setAdapter(new ChannelsAdapter(mux.getChannels(), mContext));
    }

    @Override
    public int getItemCount() {
      // Reports an empty list while no transmitter has been set, so binding never reads a null
      // transmitter.
      return mTransmitter != null ? mTransmitter.getMuxes().size() : 0;
    }
  }
}
