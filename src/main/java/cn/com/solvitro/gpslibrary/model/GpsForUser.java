/*
 * Tracks the device position with one listener registered for both GPS and network location
 * updates, keeping the latest fix from either provider in a single field. The constructor starts
 * updates on the main looper, so onLocationChanged runs on the main thread and overwrites the
 * stored location. getLocation returns that value or, before any update has arrived, falls back to
 * the system's last known position, trying GPS before network.
 */
package cn.com.solvitro.gpslibrary.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 用户位置: 监听GPS和网络定位, 保存最新的位置
 */
public class GpsForUser implements LocationListener {
    private final LocationManager locationManager;
    /**
     * Null until the first update arrives; after that, each update from either provider replaces
     * it.
     */
    private Location location;

    public GpsForUser(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Asks for updates every 1000 ms with a 0 m minimum distance. A missing permission
                // or an absent provider only prints the stack trace, so the loop still tries the
                // other provider.
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /** 最新位置; 还没有定位时取系统最后已知的位置 */
    public Location getLocation() {
        if (location == null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        return last;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when no update has arrived and neither provider has a last known position.
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
}
