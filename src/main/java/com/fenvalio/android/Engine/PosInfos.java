/*
 * Holds a list of PosInfo points with lazily computed derived data: a flat coordinate array and a
 * bounding box. Both caches are cleared whenever setValue replaces the points, and rebuilt on the
 * next getPoints or getBound call. Points can come from a ';'-separated string, where each piece
 * that PosInfo fails to parse is skipped, or from an existing list. Lookup helpers find a point's
 * index and the heading from a point to the next different point.
 */
package com.fenvalio.android.Engine;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoPointEx;

import java.util.ArrayList;

public class PosInfos {
	private float[] mLatlons = null;
	private GeoBound mBound = null;
	private ArrayList<PosInfo> mList = new ArrayList<PosInfo>();

	public PosInfos() {
		// Until setValue is called, getBound returns this default GeoBound rather than one
		// computed from the empty list.
		mBound = new GeoBound();
		mLatlons = null;
	}

	public void setValue(String posInfos) {
		mList = string2Lonlats(posInfos);
		mBound = null;
		mLatlons = null;
	}

	public void setValue(ArrayList<PosInfo> List) {
		mList = List;
		mBound = null;
		mLatlons = null;
	}

	/**
	 * 字符串解析为坐标，各点以';'分隔
	 */
	private ArrayList<PosInfo> string2Lonlats(String str) {
		// A null string yields a null list, which size, getPoints and getBound treat as empty.
		if (str == null)
			return null;

		ArrayList<PosInfo> posList = new ArrayList<PosInfo>();
		for (int index = 0; index >= 0 && index < str.length();) {
			int scolIndex = str.indexOf(';', index);
			String item = null;
			if (scolIndex == -1)
				item = str.substring(index);
			else
				item = str.substring(index, scolIndex);

			PosInfo posInfo = new PosInfo();
			if (posInfo.parse(item)) {
				posList.add(posInfo);
			}
			if (scolIndex == -1)
				break;
			// A trailing ';' moves index to the string length, so the loop ends without parsing an
			// empty last piece.
			index = scolIndex + 1;
		}
		return posList;
	}

	/**
	 * 坐标转换为float数组
	 */
	private float[] lonlats2Floats(ArrayList<PosInfo> posList) {
		if (posList == null || posList.size() == 0)
			return new float[0];
		// Coordinates are interleaved lon then lat, so two points give [lon0, lat0, lon1, lat1].
		float[] floats = new float[posList.size() * 2];

		int index = 0;
		for (PosInfo point : posList) {
			int st = index * 2;
			floats[st] = (float) point.mLon;
			floats[st + 1] = (float) point.mLat;
			index++;
		}
		return floats;
	}

	public int size() {
		if (mList != null)
			return mList.size();
		return 0;
	}

	public PosInfo get(int index) {
		int count = size();
		if (index < 0 || index >= count)
			return null;

		return mList.get(index);
	}

	/**
	 * 获取坐标数组
	 */
	public float[] getPoints() {
		if (mLatlons == null) {
			mLatlons = lonlats2Floats(mList);
		}
		return mLatlons;
	}

	/**
	 * 获取点集边界范围
	 */
	private GeoBound unionBound(ArrayList<PosInfo> posList) {
		if (posList == null || posList.size() == 0)
			return null;

		double top = posList.get(0).mLat;
		double bottom = posList.get(0).mLat;
		double west = posList.get(0).mLon;
		double east = posList.get(0).mLon;
		for (PosInfo item : posList) {
			if (west > item.mLon) {
				west = item.mLon;
			} else if (east < item.mLon) {
				east = item.mLon;
			}

			if (top < item.mLat) {
				top = item.mLat;
			} else if (bottom > item.mLat) {
				bottom = item.mLat;
			}
		}

		// The box is stored as its centre plus spans in millionths of a degree, e.g. an east-west
		// span of 0.25 degrees gives a width of 250000.
		double lon = (east + west) / 2.0;
		double lat = (top + bottom) / 2.0;
		int width = (int) ((east - west) * 1000000);
		int height = (int) ((bottom - top) * 1000000);
		GeoPoint center = GeoPointEx.Double2GeoPoint(lon, lat);
		return new GeoBound(center, height, width);
	}

	/**
	 * 获取点集边界范围
	 */
	public GeoBound getBound() {
		if (mBound == null) {
			mBound = unionBound(mList);
		}
		return mBound;
	}

	/**
	 * 从start开始查找点的序号，找不到返回-1
	 */
	public int getPointIndex(PosInfo posInfo, int start) {
		if (mList == null || mList.size() == 0)
			return -1;
		int count = mList.size();
		// The search begins at start and uses PosInfo.equals, so later duplicates are found by
		// passing a start past an earlier match.
		for (int index = start; index < count; index++) {
			PosInfo pos = mList.get(index);
			if (pos.equals(posInfo)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * 获取点的方向，正北方向为0度
	 */
	public double getPointDirection(int Index) {
		if (mList == null || Index < 0 || Index >= mList.size())
			return 0;

		double DIRECTION_OFFSET = -90;

		double angle = 0;
		PosInfo centerPos = mList.get(Index);
		PosInfo endPos = mList.get(Index);
		// 找到第一个与当前点不同的后续点
		for (int index = Index; index < mList.size(); index++) {
			endPos = mList.get(index);
			if (endPos.equals(centerPos)) {
				continue;
			} else {
				break;
			}
		}

		double res = endPos.mLon - centerPos.mLon;
		if (res == 0) {
			// With no longitude change the heading is straight north or south, giving 0 or -180
			// after the offset.
			angle = (endPos.mLat - centerPos.mLat > 0) ? 90 : -90;
		} else {
			res = (endPos.mLat - centerPos.mLat) / (endPos.mLon - centerPos.mLon);
			angle = Math.atan(res) * 180 / Math.PI;
			// atan covers only -90 to 90 degrees, so westward segments add 180 to reach the
			// opposite half.
			if (endPos.mLon - centerPos.mLon < 0) {
				angle += 180;
			}
		}
		// The -90 offset turns north into 0 and east into -90: a point due east gives atan(0) = 0,
		// then -90.
		angle += DIRECTION_OFFSET;
		return angle;
	}

}
