/*
 * Tracks the device position from both the GPS and network providers and reports it to one
 * OnGpsLocationListener. enableMyLocation requests updates from both providers and seeds the
 * position from the last known fix, while disableMyLocation removes every registration and clears
 * the position to null. Fixes arriving from updates, satellite status events or last-known lookups
 * all pass through setLocationChange, which stores the location and forwards it. Location and
 * status updates are dropped while either AndroidJni check reports running.
 */
package com.fenvalio.android.Device;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenvalio.maps.AndroidJni;

public class GpsLocation implements LocationListener, GpsStatus.Listener {
	/**
	 * Extends LocationListener so one object receives positions, provider changes and enable or
	 * disable notices.
	 */
	public interface OnGpsLocationListener extends LocationListener {
		void onLocationEnableChange();
	}

	private Location mLocation;
	private OnGpsLocationListener mListener = null;
	private LocationManager mManager = null;
	private boolean mEnable = false;

	public GpsLocation(Context context, OnGpsLocationListener listener) {
		mManager = (LocationManager) (context.getSystemService(Context.LOCATION_SERVICE));
		mListener = listener;
	}

	/**
	 * Null is passed on as well, so the listener gets onLocationChanged(null) when tracking stops.
	 */
	public void setLocationChange(Location location) {
		mLocation = location;
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}

	public Location getLocation() {
		return mLocation;
	}

	/**
	 * Repeated calls return at once, so providers are registered and the listener told only once
	 * per enable.
	 */
	public boolean enableMyLocation() {
		if (mEnable)
			return true;

		mEnable = true;
		addGpsListener();
		if (mListener != null)
			mListener.onLocationEnableChange();
		return true;
	}

	public void disableMyLocation() {
		mEnable = false;
		removeGpsListener();
		// Unlike enable, this notifies the listener even when tracking was already off.
		if (mListener != null)
			mListener.onLocationEnableChange();
	}

	public boolean isMyLocationEnable() {
		return mEnable;
	}

	private void addGpsListener() {
		if (mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		}

		Location lastLocation = null;
		try {
			// Asks for a GPS update at most every 1000 ms with no minimum distance; any failure is
			// printed and the network provider is still tried.
			mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,
					0, this);
			// The satellite status listener is added only when GPS is switched on at enable time.
			if (isSystemGpsOpen())
				mManager.addGpsStatusListener(this);

			lastLocation = mManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
		}

		try {
			mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					1000, 0, this);

			// The GPS last fix wins; the network fix is used only when GPS has none.
			if (lastLocation == null)
				lastLocation = mManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (lastLocation != null) {
			setLocationChange(lastLocation);
		}
	}

	private void removeGpsListener() {
		if (mManager != null) {
			mManager.removeUpdates(this);
			// As in addGpsListener, the status call may throw; the updates are removed already.
			try {
				mManager.removeGpsStatusListener(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		setLocationChange(null);
	}

	public boolean isSystemGpsOpen() {
		return mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// Only satellite status events are handled; each one re-reads the last known fix, GPS
		// first and then network, for enabled providers.
		switch (event) {
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			Location location = null;
			if (mManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				location = mManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null
					&& mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				location = mManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				setLocationChange(location);
			}
			break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes are ignored while either AndroidJni check returns true, even though tracking stays
		// registered.
		if (AndroidJni.NaviOnlineIsRun() || AndroidJni.GPSFollowIsRun()) {
			return;
		}
		if (location == null)
			return;

		setLocationChange(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (mListener != null) {
			mListener.onProviderDisabled(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Provider names are matched case-insensitively, and only while tracking is enabled.
		if (mEnable && provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			enableMyLocation();
		} else if (mEnable
				&& provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
			enableMyLocation();
		}

		if (mListener != null) {
			mListener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (AndroidJni.NaviOnlineIsRun() || AndroidJni.GPSFollowIsRun()) {
			return;
		}
		if (mListener != null) {
			mListener.onStatusChanged(provider, status, extras);
		}
	}

}
