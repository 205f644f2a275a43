/*
 * Adds a fill color, by default the stroke's blue at alpha 0x40, 64 of 255.
 */
package com.fenvalio.android.maps.renderoption;

/**
 * 面的绘制参数: 边线和填充颜色
 */
public class PlaneOption extends LineOption {
	private int mFillColor = 0x400000FF;

	public int getFillColor() {
		return mFillColor;
	}
}
