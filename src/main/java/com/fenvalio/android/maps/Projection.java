package com.fenvalio.android.maps;

import android.graphics.Point;

/**
 * 地理坐标与屏幕像素的转换
 */
public interface Projection {
	/** 地理坐标转为屏幕像素, out为null时新建 */
	Point toPixels(GeoPoint in, Point out);

	/** 屏幕像素转为地理坐标 */
	GeoPoint fromPixels(int x, int y);

	/** 赤道上meters米对应的像素数 */
	float metersToEquatorPixels(float meters);
}
