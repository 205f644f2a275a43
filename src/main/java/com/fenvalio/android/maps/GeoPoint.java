/*
 * Immutable latitude and longitude pair in E6 integers, compared by value.
 */
package com.fenvalio.android.maps;

/**
 * 地理坐标点, 经纬度以百万分之一度(E6)的整数保存
 */
public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) o;
		return other.mLatitudeE6 == mLatitudeE6 && other.mLongitudeE6 == mLongitudeE6;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both use the same two fields.
		return 31 * mLatitudeE6 + mLongitudeE6;
	}

	@Override
	public String toString() {
		// Longitude comes first, in degrees: latitude 39908700 and longitude 116397500 print
		// 116.3975,39.9087.
		return mLongitudeE6 / 1e6 + "," + mLatitudeE6 / 1e6;
	}
}
