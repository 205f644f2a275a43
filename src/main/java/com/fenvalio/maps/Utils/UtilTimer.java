/*
 * Repeating timer on an Android Handler. startTimer posts a Runnable that calls onTimer with the
 * stored ID, then reposts itself after the same delay while the running flag is set. stopTimer
 * clears the flag, drops pending posts and calls onTimerEnd.
 */
package com.fenvalio.maps.Utils;

import android.os.Handler;

public class UtilTimer {

	private Handler mTimerHandler;// 计时器
	private boolean mRunning;
	private Runnable mRunnable;
	private OnTimerListener mListener;
	private long mDelayMillis;
	private int mTimerID;

	/**
	 * 构造
	 */
	public UtilTimer(OnTimerListener listener) {
		mListener = listener;
		mTimerID = -1;
		mRunning = false;
		mDelayMillis = 0;
		mTimerHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (mRunning == false) {
					return;
				}
				if (mListener != null) {
					mListener.onTimer(mTimerID);
				}
				mTimerHandler.postDelayed(this, mDelayMillis);
			}
		};
	}

	/**
	 * 启动计时器
	 * 
	 * @param timerID
	 * @param delayMillis
	 */
	public void startTimer(int timerID, int delayMillis) {
		mTimerID = timerID;
		mRunning = true;
		mDelayMillis = delayMillis;
		// Each call posts another chain, so a second startTimer without stopTimer leaves two
		// chains firing, both with the latest ID and delay.
		mTimerHandler.postDelayed(mRunnable, mDelayMillis);
	}

	/**
	 * 停止计时器
	 */
	public void stopTimer() {
		mRunning = false;
		mTimerHandler.removeCallbacks(mRunnable);
		if (mListener != null) {
			mListener.onTimerEnd(mTimerID);
		}
	}

	/**
	 * 
	 * @brief 计时器监听类
	 */
	public interface OnTimerListener {
		public void onTimer(int timerID);

		public void onTimerEnd(int timerID);
	}
}
