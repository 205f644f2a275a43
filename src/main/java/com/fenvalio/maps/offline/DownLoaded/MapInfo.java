/*
 * Snapshot of a parsed TileMapInfo plus the file name it came from.
 */
package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;

/**
 * 已下载的一个离线地图
 */
public class MapInfo {
	public String mCityName;
	public int mMapType;
	public String mFileName;
	public String mMapVersion;
	public long mFileSize;
	public int mMapLevel;
	public PointF mMapCenter;

	public MapInfo(TileMapInfo info, String fileName) {
		mCityName = info.getCityName();
		mMapType = info.mMapType;
		mFileName = fileName;
		mMapVersion = info.mMapVersion;
		mFileSize = info.mFileSize;
		// The level stored here is the info's maximum scale.
		mMapLevel = info.mMaxScale;
		// Shares the same PointF object rather than a copy, so later changes to its fields show in
		// both.
		mMapCenter = info.mMapCenter;
	}
}
