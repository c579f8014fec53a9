/*
 * Stand-in for Google Play services' maps (see SupportMapFragment).
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    /**
     * Defaults 0,0; the real anchor defaults to 0.5, 1.
     */
    private float mAnchorU;
    private float mAnchorV;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }
}
