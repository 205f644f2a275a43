/*
 * Arc parameters on top of circle options; only getters exist, so the start angle stays 0, the
 * sweep 90 and the center flag false.
 */
package com.fenvalio.android.maps.renderoption;

/**
 * 圆弧的绘制参数: 起始角度、扫过角度, 以及是否连到圆心成扇形
 */
public class CircleArcOption extends CircleOption {
	private float mStartAngle;
	private float mSweepAngle = 90;
	private boolean mUseCenter;

	public float getStartAngle() {
		return mStartAngle;
	}

	public float getSweepAngle() {
		return mSweepAngle;
	}

	public boolean getUseCenter() {
		return mUseCenter;
	}
}
