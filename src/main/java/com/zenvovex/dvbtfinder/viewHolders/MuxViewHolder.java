/*
 * Finds a mux row's title, details and nested channel list once when the holder is made. The
 * nested RecyclerView still needs its own layout manager and adapter from the code that binds the
 * row.
 */
package com.zenvovex.dvbtfinder.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;

/**
 * A mux row: name, details and a horizontal list of its channels.
 */
public class MuxViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleTextView;
    public final TextView detailsTextView;
    public final RecyclerView recyclerView;

    public MuxViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        detailsTextView = (TextView) itemView.findViewById(R.id.detailsTextView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
    }
}
