/*
 * Receives Wi-Fi broadcasts and fans them out to listeners, keeping at most one listener per Class
 * key. The constructor registers this receiver with the given context and stopMonitor unregisters
 * it and drops every listener, so stopMonitor must be called once the monitor is no longer needed.
 * Wi-Fi on/off changes go to onStateChanged and connection changes to onConnectChanged; the
 * boolean results of both are ignored.
 */
package com.fenvalio.android.Device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import java.util.ArrayList;

public class WIFIMonitor extends BroadcastReceiver {
	private Context mContext = null;

	public interface StateChangedListener {
		boolean onStateChanged(int state);

		boolean onConnectChanged(NetworkInfo.State state);
	}

	/**
	 * Pairs the Class used as a key with its listener; keys are compared by identity.
	 */
	private class WIFIListenerStruct {
		protected Class<?> mClass;
		protected StateChangedListener mListener;
	}

	private ArrayList<WIFIListenerStruct> mListenerList = null;

	public WIFIMonitor(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mContext.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing is delivered until the first listener is added, and nothing after stopMonitor
		// clears the list.
		if (mListenerList == null)
			return;

		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// A broadcast without the state extra delivers 0 to listeners.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			for (WIFIListenerStruct listener : mListenerList)
				listener.mListener.onStateChanged(wifiState);
		}

		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (parcelableExtra != null) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				for (WIFIListenerStruct listener : mListenerList)
					listener.mListener.onConnectChanged(state);
			}
		}
	}

	/**
	 * Adding under a Class that is already present replaces its listener instead of adding a
	 * second entry.
	 */
	public void addWIFIStateListener(Class<?> clazz, StateChangedListener listener) {
		if (mListenerList != null) {
			for (WIFIListenerStruct obj : mListenerList) {
				if (obj.mClass == clazz) {
					obj.mListener = listener;
					return;
				}
			}
		} else {
			mListenerList = new ArrayList<WIFIListenerStruct>();
		}
		WIFIListenerStruct obj = new WIFIListenerStruct();
		obj.mClass = clazz;
		obj.mListener = listener;
		mListenerList.add(obj);
	}

	public void removeListener(Class<?> clazz) {
		if (mListenerList == null)
			return;

		for (WIFIListenerStruct obj : mListenerList) {
			if (obj.mClass == clazz) {
				mListenerList.remove(obj);
				// Leaving the loop right after removal stops the iteration from advancing over the
				// changed list.
				break;
			}
		}
	}

	public void stopMonitor() {
		mContext.unregisterReceiver(this);
		mListenerList = null;
	}
}
