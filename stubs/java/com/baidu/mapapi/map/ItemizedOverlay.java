// Stand-in for Baidu Map's marker layer (com.baidu.mapapi.map.ItemizedOverlay): holds the marked
// points; the plain map view draws no layers.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.Drawable;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

    private final Drawable marker;
    private final MapView mapView;
    private final List<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
        this.mapView = mapView;
    }

    public void addItem(T item) {
        items.add(item);
    }
}
