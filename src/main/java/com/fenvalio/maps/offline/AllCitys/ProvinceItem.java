/*
 * One province of the offline map list; parse takes only the name from the start tag, and addCity
 * appends cities in call order.
 */
package com.fenvalio.maps.offline.AllCitys;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * 离线地图列表中的省: &lt;province name="..."&gt;, 包含城市
 */
public class ProvinceItem {
	public String mProvinceName;
	public ArrayList<CityItem> mCityList = new ArrayList<CityItem>();

	public void parse(XmlPullParser parser, int type) {
		if (type == XmlPullParser.START_TAG) {
			mProvinceName = parser.getAttributeValue(null, "name");
		}
	}

	public void addCity(CityItem city) {
		mCityList.add(city);
	}
}
