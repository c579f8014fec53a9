/*
 * Holds a plain recycler list row with a title text view and a check box. Both are looked up by id
 * once, when the holder is built.
 */
package com.zenvovex.dvbtfinder.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;

public class SelectedViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleTextView;
    public final CheckBox checkBox;

    public SelectedViewHolder(View v) {
        super(v);
        titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        checkBox = (CheckBox) v.findViewById(R.id.checkBox);
    }
}
