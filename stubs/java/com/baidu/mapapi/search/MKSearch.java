// Stand-in for Baidu Map's search (com.baidu.mapapi.search.MKSearch). Reverse geocoding answers
// with the point it was given and, as its address, the first address line that Android's Geocoder
// gives for it, or the point's "latitude, longitude" when the Geocoder has none. The answer comes
// on the main thread with error 0.
package com.baidu.mapapi.search;

import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    private Context context;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.context = manager == null ? null : manager.getContext();
        this.listener = listener;
        return true;
    }

    public int reverseGeocode(final GeoPoint point) {
        if (listener == null || point == null) {
            return -1;
        }
        final MKSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MKAddrInfo info = new MKAddrInfo();
                info.geoPt = point;
                info.strAddr = addressOf(point);
                l.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }

    private String addressOf(GeoPoint point) {
        double lat = point.getLatitudeE6() / 1e6;
        double lng = point.getLongitudeE6() / 1e6;
        if (context != null && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(lat, lng, 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    return found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
            }
        }
        return String.format(Locale.US, "%.6f, %.6f", lat, lng);
    }
}
