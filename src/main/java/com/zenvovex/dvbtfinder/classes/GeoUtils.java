/*
 * Computes a direction in degrees between two locations from their latitudes and longitudes,
 * clockwise from north: a destination to the east gives 90.
 */
package com.zenvovex.dvbtfinder.classes;

import android.location.Location;

public class GeoUtils {

    public static double getBearing(Location currentLocation, Location destinationLocation) {
        double fLat = Math.toRadians(currentLocation.getLatitude());
        double fLng = Math.toRadians(currentLocation.getLongitude());
        double tLat = Math.toRadians(destinationLocation.getLatitude());
        double tLng = Math.toRadians(destinationLocation.getLongitude());
        double y = Math.sin(tLng - fLng) * Math.cos(tLat);
        double x = Math.cos(fLat) * Math.sin(tLat) - Math.sin(fLat) * Math.cos(tLat) * Math.cos
                (tLng - fLng);
        // atan2 keeps the quadrant, so the result lies between -180 and 180 degrees rather than 0
        // and 360.
        return Math.toDegrees(Math.atan2(y, x));
    }

}
