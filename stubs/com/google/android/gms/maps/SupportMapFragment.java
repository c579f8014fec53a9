/*
 * Stand-in for Google Play services' maps (com.google.android.gms.maps), which needs Play services
 * that no machine here has. SupportMapFragment shows a blank placeholder view and hands every
 * getMapAsync caller the same GoogleMap once its view is created; a fragment that was destroyed
 * starts again with a new, empty GoogleMap, as a real map does.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mCallbacks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.rgb(200, 225, 190));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        for (OnMapReadyCallback callback : mCallbacks) {
            callback.onMapReady(mMap);
        }
        mCallbacks.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMap = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null) {
            callback.onMapReady(mMap);
        } else {
            mCallbacks.add(callback);
        }
    }
}
