/*
 * Plain holder for one reverse-geocoding result: each field has a getter and setter with no checks
 * or conversion, so string fields stay null and int fields stay 0 until set. Point of interest and
 * address each have a name, distance and direction, road has a name and distance, and there are
 * also a full name and a city.
 */
package com.fenvalio.android.maps;

/**
 * 逆地理编码的结果: 全称、最近的兴趣点、道路和地址, 以及到它们的距离(米)和方位
 */
public class TGeoAddress {
	private String mFullName;
	private String mPoiName;
	/**
	 * Distance in meters; 0 means either unset or the point itself, and the value alone can't tell
	 * which.
	 */
	private int mPoiDistance;
	private String mPoiDirection;
	private String mRoadName;
	/**
	 * Road has a distance but no direction field, unlike the point of interest and address groups.
	 */
	private int mRoadDistance;
	private String mCity;
	private String mAddress;
	private int mAddrDistance;
	private String mAddrDirection;

	public String getFullName() {
		return mFullName;
	}

	public void setFullName(String value) {
		mFullName = value;
	}

	public String getPoiName() {
		return mPoiName;
	}

	public void setPoiName(String value) {
		mPoiName = value;
	}

	public int getPoiDistance() {
		return mPoiDistance;
	}

	public void setPoiDistance(int value) {
		mPoiDistance = value;
	}

	public String getPoiDirection() {
		return mPoiDirection;
	}

	public void setPoiDirection(String value) {
		mPoiDirection = value;
	}

	public String getRoadName() {
		return mRoadName;
	}

	public void setRoadName(String value) {
		mRoadName = value;
	}

	public int getRoadDistance() {
		return mRoadDistance;
	}

	public void setRoadDistance(int value) {
		mRoadDistance = value;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String value) {
		mCity = value;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String value) {
		mAddress = value;
	}

	public int getAddrDistance() {
		return mAddrDistance;
	}

	public void setAddrDistance(int value) {
		mAddrDistance = value;
	}

	public String getAddrDirection() {
		return mAddrDirection;
	}

	public void setAddrDirection(String value) {
		mAddrDirection = value;
	}
}
