/*
 * Finds a transmitter row's name, mux and distance text views once when the holder is made, so
 * binding each position only sets their text; a view absent from the layout leaves its field null.
 */
package com.zenvovex.dvbtfinder.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;

/**
 * A transmitter row: name, its muxes and the distance to it.
 */
public class TransmitterViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleTextView;
    public final TextView subtitleTextView;
    public final TextView distanceTextView;

    public TransmitterViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        subtitleTextView = (TextView) itemView.findViewById(R.id.subtitleTextView);
        distanceTextView = (TextView) itemView.findViewById(R.id.distanceTextView);
    }
}
