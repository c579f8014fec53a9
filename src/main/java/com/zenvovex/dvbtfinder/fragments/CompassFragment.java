/*
 * Shows a compass pointing toward one transmitter by turning the bearing from the user's location
 * into an angle relative to the device heading. The transmitter must be set before resume.
 * onResume takes a location snapshot and the target, then subscribes to the shared location
 * manager, which pushes headings to updateHeading until onPause unsubscribes.
 */
package com.zenvovex.dvbtfinder.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.classes.GeoUtils;
import com.zenvovex.dvbtfinder.classes.InternalLocationManager;
import com.zenvovex.dvbtfinder.interfaces.LocationManagerListener;
import com.zenvovex.dvbtfinder.models.Transmitter;
import com.zenvovex.dvbtfinder.views.CompassView;

public class CompassFragment extends Fragment implements LocationManagerListener {
    private Transmitter mTransmitter;
    private Location mCurrentLocation;
    private Location mDestinationLocation;

    private CompassView mCompassView;
    private TextView mTitleTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCompassView = (CompassView) view.findViewById(R.id.compassView);
        mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The location is read once per resume, and updateLocation ignores new fixes, so the
        // origin does not move until the next resume.
        mCurrentLocation = InternalLocationManager.getInstance().getLocation();

        // Without a transmitter the destination stays null and updateHeading draws nothing.
        if (mTransmitter != null) {
            mDestinationLocation = mTransmitter.getLocation();
            mTitleTextView.setText(mTransmitter.getName());
        }

        // Registered only while resumed and removed in onPause, so the fragment stops receiving
        // headings once paused.
        InternalLocationManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        InternalLocationManager.getInstance().removeListener(this);
    }

    /**
     * Set this variable before the fragment is resumed
     */
    public void setTransmitter(Transmitter transmitter) {
        this.mTransmitter = transmitter;
    }

    @Override
    public void updateLocation(Location location) {

    }

    @Override
    public void updateHeading(double heading) {
        if (mCurrentLocation != null && mDestinationLocation != null) {
            // Example: a bearing of 90 to the transmitter with the device heading 30 gives 60, so
            // the needle points 60 degrees clockwise from the top of the device.
            double initialBearing = GeoUtils.getBearing(mCurrentLocation, mDestinationLocation);


            // Subtracts the heading from the bearing, which gives the transmitter's direction
            // clockwise from the top of the device, and wraps values of 360 or more once.
            // Negative values are not brought into 0..360.
            double bearing = initialBearing - heading;
            if (bearing >= 360) {
                bearing -= 360;
            }

            mCompassView.setBearing(bearing);
        }
    }
}
