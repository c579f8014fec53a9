/*
 * Holds a process-wide maximum distance setting and formats a list of multiplexes as one sorted,
 * comma-separated string of their names.
 */
package com.zenvovex.dvbtfinder.classes;

import android.text.TextUtils;

import com.zenvovex.dvbtfinder.models.Multiplex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataHelper {

    /**
     * Static, so one value is shared by all callers; it starts at 100 and is not persisted here.
     */
    private static float maxDistance = 100;

    public static float getMaxDistance() {
        return maxDistance;
    }

    public static void setMaxDistance(float maxDistance) {
        DataHelper.maxDistance = maxDistance;
    }

    public static String muxesText(List<Multiplex> muxes) {
        String muxesText;
        if (muxes == null) {
            // A null list gives an empty string.
            muxesText = "";
        } else {
            List<String> names = new ArrayList<>();
            for (Multiplex mux : muxes) {
                names.add(mux.getName());
            }
            // Sorting uses String.compareTo, so the order is case-sensitive: ["MUX3", "MUX1"]
            // becomes "MUX1, MUX3".
            Collections.sort(names, new Comparator<String>() {
                public int compare(String text1, String text2) {
                    return text1.compareTo(text2);
                }
            });
            muxesText = TextUtils.join(", ", names);
        }
        return muxesText;
    }

}
