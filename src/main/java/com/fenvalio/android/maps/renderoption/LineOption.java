/*
 * Stroke settings for lines, also inherited by plane, circle and arc options.
 */
package com.fenvalio.android.maps.renderoption;

/**
 * 线的绘制参数: 颜色、宽度, 以及虚线的间隔
 */
public class LineOption {
	/**
	 * Packed ARGB int: fully opaque blue by default.
	 */
	private int mStrokeColor = 0xFF0000FF;
	private int mStrokeWidth = 2;
	private float[] mIntervals;

	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	/**
	 * A line counts as dotted exactly when an intervals array is present; its contents aren't
	 * checked.
	 */
	public boolean isDottedLine() {
		return mIntervals != null;
	}

	public float[] getIntervals() {
		return mIntervals;
	}
}
