/*
 * Accepts a file only if the base parse succeeds and the type read is 2.
 */
package com.fenvalio.maps.offline.DownLoaded;

/**
 * 已下载的矢量离线地图文件的信息; 文件头与切片地图相同, 类型为矢量
 */
public class VecMapInfo extends TileMapInfo {
	@Override
	protected boolean parseFile(String szPath) {
		return super.parseFile(szPath) && mMapType == 2;
	}
}
