/*
 * Holds the current map type in memory only; it starts as 2 and any int is accepted.
 */
package com.fenvalio.maps.Map;

/**
 * 地图类型: 1为影像, 2为矢量
 */
public class MapLayer {
	private int mMapType = 2;

	public void setMapType(int mapType, boolean redraw) {
		mMapType = mapType;
	}

	public int getMapType() {
		return mMapType;
	}
}
