/*
 * Drops clicks that arrive within 1200 ms of the last accepted one. With an accepted click at 0,
 * clicks at 1000 and 1200 are ignored and a click at 1201 runs.
 */
package cn.com.solvitro.jkq.utils;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
	public static final int MIN_CLICK_DELAY_TIME = 1200;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME)

		{
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);

}
