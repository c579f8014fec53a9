/*
 * Stand-in for Google Play services' maps (see SupportMapFragment).
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mMyLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
