/*
 * One downloadable map of a city, filled by parse from the start tag's attributes and the tag's
 * text.
 */
package com.fenvalio.maps.offline.AllCitys;

import com.fenvalio.maps.offline.MapType;

import org.xmlpull.v1.XmlPullParser;

/**
 * 一个城市的一种离线地图: &lt;url type="vec" size="..." version="..."&gt;下载地址&lt;/url&gt;
 */
public class MapItem {
	public int mMapType;
	public long mFileSize;
	public String mMapVersion;
	public String mMapUrl;

	public void parse(XmlPullParser parser, int type) {
		if (type == XmlPullParser.START_TAG) {
			// An unknown or missing type becomes 0.
			mMapType = MapType.getMapType(parser.getAttributeValue(null, "type"));
			String size = parser.getAttributeValue(null, "size");
			mFileSize = size == null ? 0 : Long.parseLong(size);
			mMapVersion = parser.getAttributeValue(null, "version");
		} else if (type == XmlPullParser.TEXT) {
			// Each text event overwrites the URL, with surrounding whitespace removed.
			mMapUrl = parser.getText().trim();
		}
	}
}
