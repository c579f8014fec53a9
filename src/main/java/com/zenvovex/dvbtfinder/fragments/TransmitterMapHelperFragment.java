/*
 * Draws on a Google map once it is ready. onCreate asks for the map, and onMapReady uses the
 * transmitter set earlier and InternalLocationManager's latest fix. The drawing happens once only:
 * when the transmitter or the location is missing, the map keeps its default view and is not
 * redrawn later.
 */
package com.zenvovex.dvbtfinder.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.models.Transmitter;

/**
 * The map page of the transmitter screen: the transmitter and the current location, the line
 * between them and the camera on both.
 */
public class TransmitterMapHelperFragment extends SupportMapFragment implements OnMapReadyCallback {

    private Transmitter mTransmitter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onMapReady runs once the map is available, which is after onCreate; setTransmitter must
        // come before this point.
        getMapAsync(this);
    }

    /**
     * Set this variable before the fragment is created.
     */
    public void setTransmitter(Transmitter transmitter) {
        mTransmitter = transmitter;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Location location = InternalLocationManager.getInstance().getLocation();
        // Without both points there is no line or framing, so nothing is drawn at all.
        if (mTransmitter != null && location != null) {
            LatLng transmitter = new LatLng(mTransmitter.getLat(), mTransmitter.getLng());
            LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(transmitter));
            googleMap.addMarker(new MarkerOptions().position(current));
            googleMap.addPolyline(new PolylineOptions().add(current).add(transmitter));
            LatLngBounds bounds = new LatLngBounds.Builder().include(current).include(transmitter).build();
            // The camera fits both points with 10 pixels of padding. For example, a transmitter 30
            // km north lands near the top edge and the user near the bottom.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        }
    }
}
