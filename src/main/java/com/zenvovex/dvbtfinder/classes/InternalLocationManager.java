/*
 * Singleton that combines GPS fixes and compass readings and forwards them to registered
 * listeners: location changes go to updateLocation and a smoothed azimuth goes to updateHeading.
 * startUpdating must be called before either arrives; it registers this object with the location
 * and sensor services. A fixed location, saved in shared preferences as "lat:lng", overrides the
 * last GPS fix in getLocation. Callbacks iterate mListeners directly, so listeners must not add or
 * remove themselves inside updateLocation or updateHeading. stopUpdating unregisters this object.
 */
package com.zenvovex.dvbtfinder.classes;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;

import com.zenvovex.dvbtfinder.DVBTFinderApp;
import com.zenvovex.dvbtfinder.interfaces.LocationManagerListener;

import java.util.ArrayList;
import java.util.List;

public class InternalLocationManager implements LocationListener, SensorEventListener {
    private static InternalLocationManager instance;

    private Context mContext;
    private LocationManager mLocationManager;
    private final SensorManager mSensorManager;
    private final List<LocationManagerListener> mListeners = new ArrayList<LocationManagerListener>();
    private Location mLastLocation;
    /**
     * Cached copy of the preference-backed fixed location; getFixedLocation refreshes it from
     * preferences on each call.
     */
    private Location mFixedLocation;
    /**
     * Latest raw accelerometer and magnetometer readings; both must be non-null before a heading
     * is computed.
     */
    float[] mGravity;
    float[] mGeomagnetic;

    float[] gData = new float[3];         // accelerometer
    float[] mData = new float[3];         // magnetometer
    float[] rMat = new float[9];
    float[] iMat = new float[9];
    float[] orientation = new float[3];
    /**
     * Filter state kept between sensor events. It starts at zeros, so the first headings move
     * gradually toward the real azimuth.
     */
    float[] lowPassOrientation = new float[3];
    /**
     * Smoothing factor: each event moves the filtered value 15% of the way toward the new reading.
     */
    private static final float ALPHA = 0.15f;

    private InternalLocationManager() {
        mContext = DVBTFinderApp.getContext();
        mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    }

    public static InternalLocationManager getInstance() {
        if (instance == null) {
            instance = new InternalLocationManager();
        }
        return instance;
    }

    public void startUpdating() {
        if (mLocationManager != null) {
            // Returning when either location permission is missing also skips the sensor
            // registration below, so without both permissions no heading updates arrive either.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (mLocationManager.isProviderEnabled (LocationManager.GPS_PROVIDER)) {
                // GPS updates come at most every 1000 ms and only after a move of at least 10
                // metres. They are requested only when GPS is on; onProviderEnabled calls back
                // here when it becomes available.
                mLocationManager.requestLocationUpdates (LocationManager.GPS_PROVIDER, 1000, 10, this);
            }
        }
        if (mSensorManager != null) {
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // Both sensors report to onSensorChanged, which tells them apart by sensor type.
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Stops what startUpdating started, so GPS and the sensors rest while no screen is shown.
     */
    public void stopUpdating() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void addListener(LocationManagerListener listener) {
        // Duplicates are ignored, so one listener is not notified twice per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LocationManagerListener listener) {
        mListeners.remove(listener);
    }

    public Location getLocation() {
        // Prefers the saved fixed location; otherwise returns the last GPS fix, which is null
        // before the first onLocationChanged.
        return getFixedLocation() != null ? mFixedLocation : mLastLocation;
    }

    public void setFixedLocation(Location location) {
        mFixedLocation = location;

        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext).edit();
        if (location != null) {
            // Stored as "lat:lng", for example "52.23:21.01", which getFixedLocation splits back
            // on ":".
            prefs.putString("fixedLocation", location.getLatitude() + ":" + location.getLongitude
                    ());
        } else {
            prefs.remove("fixedLocation");
        }
        prefs.apply();
    }

    public Location getFixedLocation() {
        String savedLocation = PreferenceManager
                .getDefaultSharedPreferences(mContext).getString("fixedLocation", null);
        if (savedLocation != null) {
            String[] comps = savedLocation.split(":");
            double lat = Double.parseDouble(comps[0]);
            double lng = Double.parseDouble(comps[1]);
            // The provider name is only a label; the location carries just latitude and longitude.
            Location loc = new Location("gps");
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            // When the preference is absent, the cached field is returned unchanged;
            // setFixedLocation(null) clears both.
            mFixedLocation = loc;
        }
        return mFixedLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        for (LocationManagerListener l : mListeners) {
            l.updateLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        startUpdating();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            mGravity = event.values.clone();

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            mGeomagnetic = event.values.clone();

        if (mGravity != null && mGeomagnetic != null) {
            float Rt[] = new float[9];
            float I[] = new float[9];
            // Returns false when the two readings cannot produce a rotation, and then no heading
            // is sent for this event.
            boolean success = SensorManager.getRotationMatrix(Rt, I, mGravity , mGeomagnetic);
            if (success) {
                float or[] = new float[3];
                SensorManager.getOrientation(Rt, or);
                // Only the filtered orientation is used. Index 0 is the azimuth in radians,
                // converted to degrees between -180 and 180.
                lowPass(or, lowPassOrientation);
                double azimut = Math.toDegrees(lowPassOrientation[0]);
                for (LocationManagerListener l : mListeners) {
                    l.updateHeading(azimut);
                }
            }

        }
    }


    /**
     * Exponential smoothing of angles in radians, updating output in place: with output 0 and
     * input 1, one call gives 0.15 and the next gives 0.2775. Each step takes the shorter way
     * round the circle, so readings swinging between 179 and -179 degrees stay near 180. A null
     * output returns the input unfiltered.
     */
    protected float[] lowPass( float[] input, float[] output ) {
        if ( output == null ) return input;

        for ( int i=0; i<input.length; i++ ) {
            double step = Math.IEEEremainder(input[i] - output[i], 2 * Math.PI);
            output[i] = (float) Math.IEEEremainder(output[i] + ALPHA * step, 2 * Math.PI);
        }
        return output;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
