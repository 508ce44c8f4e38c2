// Stand-in for Baidu Map's map view (com.baidu.mapapi.map.MapView): a plain view with no tiles. It
// keeps its centre, zoom and layers; child views are laid out by their gravity.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends FrameLayout {

    public static class LayoutParams extends FrameLayout.LayoutParams {

        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height, alignment);
            this.point = point;
        }
    }

    GeoPoint center;
    int zoom;
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MKMapViewListener listener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    void moved() {
        invalidate();
        if (listener != null) {
            listener.onMapMoveFinish();
        }
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public void refresh() {
        invalidate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle state) {
        if (center != null) {
            state.putInt("map_center_lat", center.getLatitudeE6());
            state.putInt("map_center_lng", center.getLongitudeE6());
        }
        state.putInt("map_zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state.containsKey("map_center_lat")) {
            center = new GeoPoint(state.getInt("map_center_lat"), state.getInt("map_center_lng"));
        }
        zoom = state.getInt("map_zoom", zoom);
    }

    public void destroy() {
        overlays.clear();
        listener = null;
    }
}
