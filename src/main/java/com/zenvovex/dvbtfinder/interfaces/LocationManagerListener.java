package com.zenvovex.dvbtfinder.interfaces;

import android.location.Location;

/**
 * Receives the GPS fixes and compass headings that InternalLocationManager forwards.
 */
public interface LocationManagerListener {
    void updateLocation(Location location);

    void updateHeading(double heading);
}
