/*
 * Finds a settings row's three text views once per holder. It extends the sectioned-list library's
 * holder so the row can sit in a sectioned settings list; a view absent from the layout leaves its
 * field null.
 */
package com.zenvovex.dvbtfinder.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.zenvovex.dvbtfinder.R;

/**
 * A settings row: title, an optional subtitle and the current value.
 */
public class SettingsViewHolder extends SectionedViewHolder {

    public final TextView titleTextView;
    public final TextView subtitleTextView;
    public final TextView detailsTextView;

    public SettingsViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
        subtitleTextView = (TextView) itemView.findViewById(R.id.subtitleTextView);
        detailsTextView = (TextView) itemView.findViewById(R.id.detailsTextView);
    }
}
