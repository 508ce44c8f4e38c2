// Stand-in for Baidu Location's fix (com.baidu.location.BDLocation), made from an Android Location.
// The coordinates are the device's own (no conversion to Baidu's coordinate system).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** Direction of travel in degrees. */
    public float getDerect() {
        return location.getBearing();
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return location.getAccuracy();
    }
}
