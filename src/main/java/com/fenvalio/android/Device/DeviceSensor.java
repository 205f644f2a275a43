/*
 * Wraps one Android sensor type and forwards its events to a caller's listener only while enabled.
 * enableSensor registers this object with the system sensor service and disableSensor unregisters
 * it, so the two calls must be paired. Each reading's first value, with the screen rotation added,
 * is kept as mValue and read through getValue.
 */
package com.fenvalio.android.Device;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DeviceSensor implements SensorEventListener {

	private Context mContext = null;
	private int mSensorType = 0;
	private Sensor mSensor = null;
	private boolean mEnable = false;
	private float mValue = 0;
	private SensorEventListener mListener = null;

	public DeviceSensor(Context context, int type, SensorEventListener listener) {
		mContext = context;
		mSensorType = type;
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The system may deliver other sensor types to this listener, so only the type given to
		// the constructor is handled.
		if (event.sensor.getType() != mSensorType)
			return;

		float newValue = event.values[0];
		// The context must be an Activity or this cast throws; the display rotation index (0 to 3)
		// becomes 0, 90, 180 or 270 degrees added below.
		int rotation = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getOrientation();
		// 叠加屏幕旋转角度
		newValue += rotation * 90;
		// Comparing whole degrees drops jitter: a stored 120.9 and a new 120.4 both truncate to
		// 120, so the event is ignored.
		if ((int) newValue == (int) mValue)
			return;
		mValue = newValue;
		if (mEnable) {
			if (mListener != null) {
				// The forwarded event carries the raw values; the rotated value is only available
				// through getValue.
				mListener.onSensorChanged(event);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (mEnable) {
			if (mListener != null) {
				mListener.onAccuracyChanged(sensor, accuracy);
			}
		}
	}

	public boolean enableSensor() {
		// The listener is registered on the first call after creation or disableSensor, which
		// unregisters it; other calls only set the flag again.
		if (mSensor == null) {
			SensorManager sensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			mSensor = sensorManager.getDefaultSensor(mSensorType);
			if (mSensor != null) {
				sensorManager.registerListener(this, mSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
				mEnable = true;
				return true;
			}
			return false;
		} else {
			mEnable = true;
			return true;
		}
	}

	public void disableSensor() {
		mEnable = false;
		if (mSensor != null) {
			((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
			mSensor = null;
		}
	}

	public boolean isEnabled() {
		// The flag alone is not enough, since enableSensor on a device without this sensor leaves
		// mSensor null.
		return mEnable && mSensor != null;
	}

	public float getValue() {
		return mValue;
	}
}
