/*
 * Answers connectivity questions from static methods using one shared Context that setContext must
 * store first. Each check returns false when no context has been set.
 */
package com.fenvalio.android.Device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * WIFI是否开启
	 */
	public static boolean isWIFIOpen() {
		if (mContext == null)
			return false;
		ConnectivityManager mgrConn = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device with no Wi-Fi info has no Wi-Fi open.
		NetworkInfo wifi = mgrConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the CONNECTED state counts; connecting or disconnected Wi-Fi returns false.
		return wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
	}

	public static boolean isNetConnect() {
		if (mContext == null)
			return false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null)
				return false;

			NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected())
				return true;
		} catch (Exception ex) {
			return false;
		}
		return false;
	}

}
