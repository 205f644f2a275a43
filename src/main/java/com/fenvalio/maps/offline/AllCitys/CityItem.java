/*
 * One city of the offline map list: parse reads its attributes at the start tag, and MapItem
 * children are attached with addItem.
 */
package com.fenvalio.maps.offline.AllCitys;

import com.fenvalio.android.maps.GeoPoint;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * 离线地图列表中的城市: &lt;city name="..." level="..." lon="..." lat="..."&gt;, 包含各类型的地图
 */
public class CityItem {
	public String mCityName;
	public int mMapLevel;
	public GeoPoint mMapCenter;
	private final ArrayList<MapItem> mItems = new ArrayList<MapItem>();

	public void parse(XmlPullParser parser, int type) {
		if (type == XmlPullParser.START_TAG) {
			mCityName = parser.getAttributeValue(null, "name");
			mMapLevel = Integer.parseInt(attr(parser, "level", "0"));
			// Degrees are scaled to microdegrees and truncated, not rounded, with latitude first.
			// A missing level, lat or lon falls back to 0, but a non-numeric value throws
			// NumberFormatException.
			mMapCenter = new GeoPoint((int) (Double.parseDouble(attr(parser, "lat", "0")) * 1e6),
					(int) (Double.parseDouble(attr(parser, "lon", "0")) * 1e6));
		}
	}

	private static String attr(XmlPullParser parser, String name, String fallback) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? fallback : value;
	}

	public void addItem(MapItem item) {
		mItems.add(item);
	}

	/** 指定类型的地图, 没有时为null */
	public MapItem getItem(int mapType) {
		// Returns the first item of that type; later duplicates are never reached.
		for (MapItem item : mItems) {
			if (item.mMapType == mapType) {
				return item;
			}
		}
		return null;
	}
}
