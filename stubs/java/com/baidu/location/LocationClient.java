// Stand-in for Baidu Location's client (com.baidu.location.LocationClient): reports the device's
// position from Android's LocationManager (GPS and network providers). start() asks for updates
// every scan span; requestLocation() reports the newest last-known fix at once, if there is one.
// Fixes reach the listeners on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started || manager == null) {
            return;
        }
        started = true;
        for (String provider : PROVIDERS) {
            try {
                if (manager.getProvider(provider) != null) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates, Looper.getMainLooper());
                }
            } catch (RuntimeException e) {
                // no permission or no such provider: that source gives no fixes
            }
        }
    }

    public void stop() {
        if (started) {
            started = false;
            manager.removeUpdates(updates);
        }
    }

    /** Returns 0 when a fix is on its way, 1 when the client is not started, 2 with no fix known. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (RuntimeException e) {
            }
        }
        if (newest == null) {
            return 2;
        }
        final Location fix = newest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(fix);
            }
        });
        return 0;
    }

    private void report(Location location) {
        if (!started) {
            return;
        }
        BDLocation bd = new BDLocation(location);
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(bd);
        }
    }
}
