// Stand-in for Baidu Map's camera control (com.baidu.mapapi.map.MapController): moves the plain
// map view's centre and zoom level at once.
package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public boolean setZoom(int zoom) {
        mapView.zoom = zoom;
        return true;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.moved();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    /** The move is done at once, so the message (if any) is sent to its target straight away. */
    public void animateTo(GeoPoint point, Message message) {
        setCenter(point);
        if (message != null && message.getTarget() != null) {
            message.sendToTarget();
        }
    }
}
