/*
 * Stand-in for Google Play services' maps (see SupportMapFragment): a marker on a GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions mOptions;
    private final List<Marker> mMapMarkers;
    private Object mTag;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        mOptions = options;
        mMapMarkers = mapMarkers;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setPosition(LatLng position) {
        mOptions.position(position);
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
