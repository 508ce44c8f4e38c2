// Stand-in for Baidu Map's map view listener (com.baidu.mapapi.map.MKMapViewListener).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onMapMoveFinish();

    void onMapAnimationFinish();

    void onGetCurrentMap(Bitmap bitmap);

    void onClickMapPoi(MapPoi poi);
}
