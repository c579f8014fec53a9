/*
 * Holds an item view for a sectioned list without looking up any child views.
 */
package com.zenvovex.dvbtfinder.viewHolders;

import android.view.View;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;

public class EmptyViewHolder extends SectionedViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
