/*
 * Converts between GeoPoint's integer microdegrees and degrees, rounding on the way in.
 */
package com.fenvalio.maps;

import android.graphics.PointF;

import com.fenvalio.android.maps.GeoPoint;

/**
 * GeoPoint与经纬度(度)的转换; x为经度, y为纬度
 */
public class GeoPointEx {
	public static GeoPoint PointF2GeoPoint(PointF point) {
		// GeoPoint takes latitude first, so y goes before x; x 120.5, y 30.25 gives
		// GeoPoint(30250000, 120500000).
		return new GeoPoint((int) Math.round(point.y * 1e6), (int) Math.round(point.x * 1e6));
	}

	public static double getfX(GeoPoint point) {
		return point.getLongitudeE6() / 1e6;
	}

	public static double getfY(GeoPoint point) {
		return point.getLatitudeE6() / 1e6;
	}

	public static double getdX(GeoPoint point) {
		return getfX(point);
	}

	public static double getdY(GeoPoint point) {
		return getfY(point);
	}
}
