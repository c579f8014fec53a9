/*
 * Looks up a channel cell's logo and name views once when the holder is made, so binding does not
 * search the view tree again; a view missing from the layout leaves its field null.
 */
package com.zenvovex.dvbtfinder.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;

/**
 * A channel: its logo and name.
 */
public class ChannelViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleTextView;
    public final ImageView imageView;

    public ChannelViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
    }
}
