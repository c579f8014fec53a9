/*
 * Lets the user pin a fixed position on a map, stored through InternalLocationManager, to replace
 * automatic location. The map fragment is added as a child once the activity exists. onMapReady
 * then places a marker at any saved fixed position and listens for taps, each of which stores a
 * new fixed position and moves the marker. The menu's clear item, visible only while a fixed
 * position exists, removes both the stored position and the marker.
 */
package com.zenvovex.dvbtfinder.fragments.settings;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.fragments.BaseFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class SettingsMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * The single marker for the fixed position; null while none is shown.
     */
    private Marker mMarker;
    /**
     * Set in onMapReady; setupMarker relies on it being non-null.
     */
    private GoogleMap mMap;

    /**
     * Kept so the child map fragment is created and attached at most once per fragment instance.
     */
    SupportMapFragment mMapFragment;

    public SettingsMapFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mMapFragment == null) {
            mMapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, mMapFragment).commit();
            // onMapReady runs later, once the map is ready; until then mMap stays null.
            mMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings_map, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean isLocationFixed = InternalLocationManager.getInstance().getFixedLocation() != null;
        MenuItem clearItem = menu.findItem(R.id.clear);
        // Clear appears only while a fixed position is stored, and this is re-evaluated each time
        // the menu is invalidated.
        clearItem.setVisible(isLocationFixed);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.clear) {
            clearAction();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void clearAction() {
        // Setting null returns to automatic location; invalidating the menu then hides the clear
        // item.
        InternalLocationManager.getInstance().setFixedLocation(null);
        getActivity().supportInvalidateOptionsMenu();

        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (InternalLocationManager.getInstance().getFixedLocation() != null) {
            Location location = InternalLocationManager.getInstance().getFixedLocation();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            setupMarker(latLng);
        }
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        // The my-location layer is turned on only when both fine and coarse location permissions
        // are granted; otherwise the map works without it.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tap point becomes a Location with only latitude and longitude set; the
                // provider name is just a label.
                Location location = new Location("gps");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                InternalLocationManager.getInstance().setFixedLocation(location);
                setupMarker(latLng);
                // Refreshes the menu so the clear item becomes visible.
                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Moves the existing marker if there is one and otherwise adds a new one, so the map never
     * holds more than one.
     */
    public void setupMarker(LatLng latLng) {
        if (mMarker != null) {
            mMarker.setPosition(latLng);
        } else {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            mMarker = mMap.addMarker(markerOptions);
        }
    }
}
