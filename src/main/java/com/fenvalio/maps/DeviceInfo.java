/*
 * Static helpers reading the display metrics of a context's resources.
 */
package com.fenvalio.maps;

import android.content.Context;

/**
 * 设备屏幕信息
 */
public class DeviceInfo {
	/** 资源的缩放比例 */
	public static float getResDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕每英寸点数与160的比例 */
	public static float getDensity(Context context) {
		// Same kind of ratio as density but computed from densityDpi, e.g. 480 dpi gives 3.0.
		return context.getResources().getDisplayMetrics().densityDpi / 160f;
	}

	/** 地图图标在assets中的目录 */
	public static String getAssetPath(float density) {
		return "mapicon/";
	}
}
