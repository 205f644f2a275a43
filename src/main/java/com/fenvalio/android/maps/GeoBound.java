/*
 * Holds a center and E6 spans and derives the four edges from half the span on each side.
 */
package com.fenvalio.android.maps;

/**
 * 地理范围: 中心点和经纬度跨度(E6)
 */
public class GeoBound {
	public int mLatSpanE6;
	public int mLongSpanE6;
	public GeoPoint mGeoCenter;

	public GeoBound() {
		this(new GeoPoint(0, 0), 0, 0);
	}

	public GeoBound(GeoPoint center, int latSpanE6, int longSpanE6) {
		mGeoCenter = center;
		mLatSpanE6 = latSpanE6;
		mLongSpanE6 = longSpanE6;
	}

	public int getTop() {
		// Halves use integer division, so span 5 gives edges 2 either side of the center.
		return mGeoCenter.getLatitudeE6() + mLatSpanE6 / 2;
	}

	public int getBottom() {
		return mGeoCenter.getLatitudeE6() - mLatSpanE6 / 2;
	}

	public int getLeft() {
		return mGeoCenter.getLongitudeE6() - mLongSpanE6 / 2;
	}

	public int getRight() {
		return mGeoCenter.getLongitudeE6() + mLongSpanE6 / 2;
	}
}
