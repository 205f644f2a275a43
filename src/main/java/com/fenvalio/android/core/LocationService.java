/*
 * Owns one GpsLocation and one orientation DeviceSensor and relays each of their callbacks to its
 * own listener lists, so several parts of the map can share the same sources. Enable and disable
 * calls pass straight through, while the location getters add E6 conversion and accuracy defaults
 * on top of GpsLocation.getLocation.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;

import com.fenvalio.android.Device.DeviceSensor;
import com.fenvalio.android.Device.GpsLocation;
import com.fenvalio.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务: 位置来自GpsLocation, 方向来自DeviceSensor, 变化转给各监听器
 */
public class LocationService {
	private final GpsLocation mGpsLocation;
	private final DeviceSensor mOrientation;
	/**
	 * Plain lists: adding a listener twice makes it notified twice, and remove drops one
	 * occurrence.
	 */
	private final List<GpsLocation.OnGpsLocationListener> mGpsListeners = new ArrayList<>();
	private final List<SensorEventListener> mOrientationListeners = new ArrayList<>();
	private boolean mFollow;

	public LocationService(Context context) {
		mGpsLocation = new GpsLocation(context, new GpsLocation.OnGpsLocationListener() {
			@Override
			public void onLocationEnableChange() {
				// Iterating over a copy lets a listener add or remove listeners from inside its
				// callback without a ConcurrentModificationException; every relay below does the
				// same.
				for (GpsLocation.OnGpsLocationListener l : new ArrayList<>(mGpsListeners)) {
					l.onLocationEnableChange();
				}
			}

			@Override
			public void onLocationChanged(Location location) {
				for (GpsLocation.OnGpsLocationListener l : new ArrayList<>(mGpsListeners)) {
					l.onLocationChanged(location);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				for (GpsLocation.OnGpsLocationListener l : new ArrayList<>(mGpsListeners)) {
					l.onStatusChanged(provider, status, extras);
				}
			}

			@Override
			public void onProviderEnabled(String provider) {
				for (GpsLocation.OnGpsLocationListener l : new ArrayList<>(mGpsListeners)) {
					l.onProviderEnabled(provider);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
				for (GpsLocation.OnGpsLocationListener l : new ArrayList<>(mGpsListeners)) {
					l.onProviderDisabled(provider);
				}
			}
		});
		mOrientation = new DeviceSensor(context, Sensor.TYPE_ORIENTATION, new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				for (SensorEventListener l : new ArrayList<>(mOrientationListeners)) {
					l.onSensorChanged(event);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				for (SensorEventListener l : new ArrayList<>(mOrientationListeners)) {
					l.onAccuracyChanged(sensor, accuracy);
				}
			}
		});
	}

	public void addGpsLocationListener(GpsLocation.OnGpsLocationListener listener) {
		mGpsListeners.add(listener);
	}

	/**
	 * Orientation listeners get the raw SensorEvent from the relay, unchanged.
	 */
	public void addOrientationLocationListener(SensorEventListener listener) {
		mOrientationListeners.add(listener);
	}

	public void removeGpsLocationListener(GpsLocation.OnGpsLocationListener listener) {
		mGpsListeners.remove(listener);
	}

	public void removeOrientationLocationListener(SensorEventListener listener) {
		mOrientationListeners.remove(listener);
	}

	public boolean enableMyLocation() {
		return mGpsLocation.enableMyLocation();
	}

	public void disableMyLocation() {
		mGpsLocation.disableMyLocation();
	}

	public boolean isMyLocationEnable() {
		return mGpsLocation.isMyLocationEnable();
	}

	public Location getLocation() {
		return mGpsLocation.getLocation();
	}

	/** 当前位置, 还没有定位时为null */
	public GeoPoint getLocationPoint() {
		Location location = getLocation();
		// Degrees are rounded to E6 integers, e.g. latitude 39.9087123 gives 39908712.
		return location == null ? null
				: new GeoPoint((int) Math.round(location.getLatitude() * 1e6), (int) Math.round(location.getLongitude() * 1e6));
	}

	public void setLocationChange(Location location) {
		mGpsLocation.setLocationChange(location);
	}

	public boolean hasAccuracy() {
		// Returns false both when there is no location yet and when the location has no accuracy.
		return getLocation() != null && getLocation().hasAccuracy();
	}

	public float getAccuracy() {
		// 0 stands for unknown accuracy, so callers cannot tell it apart from a true zero.
		return hasAccuracy() ? getLocation().getAccuracy() : 0f;
	}

	public boolean enableOrientationSensor() {
		return mOrientation.enableSensor();
	}

	public void disableOrientationSensor() {
		mOrientation.disableSensor();
	}

	public boolean isOrientationEnabled() {
		return mOrientation.isEnabled();
	}

	public float getOrientation() {
		return mOrientation.getValue();
	}

	/**
	 * Only stored here; nothing in this class acts on it.
	 */
	public void setFollowFlag(boolean follow) {
		mFollow = follow;
	}

	public boolean getFollowFlag() {
		return mFollow;
	}
}
