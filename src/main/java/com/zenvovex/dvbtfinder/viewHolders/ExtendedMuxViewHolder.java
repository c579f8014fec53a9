/*
 * Extends the mux row holder with three subtitle text views: two on the left and one on the right.
 * Each is found by id once, at construction, so binding code can set them directly without
 * repeated lookups.
 */
package com.zenvovex.dvbtfinder.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;

public class ExtendedMuxViewHolder extends MuxViewHolder {

    public final TextView leftSubtitle1;
    public final TextView leftSubtitle2;
    public final TextView rightSubtitle;

    public ExtendedMuxViewHolder(View itemView) {
        super(itemView);
        leftSubtitle1 = (TextView) itemView.findViewById(R.id.leftSubtitle1);
        leftSubtitle2 = (TextView) itemView.findViewById(R.id.leftSubtitle2);
        rightSubtitle = (TextView) itemView.findViewById(R.id.rightSubtitle);
    }
}
