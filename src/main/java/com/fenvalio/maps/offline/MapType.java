/*
 * Maps type codes to names and back; any other code gives "" and any other or null name gives 0.
 */
package com.fenvalio.maps.offline;

/**
 * 离线地图类型: 1为影像(img), 2为矢量(vec)
 */
public class MapType {
	public static String getMapType(int type) {
		return type == 1 ? "img" : type == 2 ? "vec" : "";
	}

	public static int getMapType(String type) {
		return "img".equals(type) ? 1 : "vec".equals(type) ? 2 : 0;
	}
}
