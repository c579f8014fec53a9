/*
 * A DividerItemDecoration that adds nothing of its own and draws the default divider in the given
 * orientation.
 */
package com.zenvovex.dvbtfinder.classes;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The divider drawn between list rows.
 */
public class SimpleItemDecoration extends DividerItemDecoration {

    public SimpleItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
