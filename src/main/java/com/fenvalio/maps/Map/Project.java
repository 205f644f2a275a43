/*
 * Converts between screen pixels and degrees using the scale level, center and rotation read
 * through AndroidJni on every call, plus the screen size from setScreenSize. Until setScreenSize
 * is called the size is 0 by 0, so the map center is placed at pixel (0, 0).
 */
package com.fenvalio.maps.Map;

import android.graphics.Point;
import android.graphics.PointF;

import com.fenvalio.maps.AndroidJni;

/**
 * 地图投影: 经纬度直接投影(EPSG:4326), 级别z时全球宽256*2^z像素;
 * 屏幕中心对应地图中心, 地图按旋转角绕中心旋转
 */
public class Project {
	private int mWidth;
	private int mHeight;

	public void setScreenSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/** 当前级别每像素的度数 */
	public double getResolution() {
		// At level 0 one pixel spans 360 / 256 = 1.40625 degrees; each level up halves it.
		return 360.0 / (256 * Math.pow(2, AndroidJni.GetMapScale()));
	}

	private PointF center() {
		float[] center = new float[2];
		AndroidJni.GetMapCenter(center);
		return new PointF(center[0], center[1]);
	}

	/** 屏幕像素转为经纬度(x为经度, y为纬度) */
	public PointF screenToMap(int x, int y) {
		double angle = Math.toRadians(AndroidJni.GetMapRotate());
		double dx = x - mWidth / 2.0;
		double dy = y - mHeight / 2.0;
		// Rotates the offset back by the map angle, the exact inverse of the rotation in
		// mapToScreen.
		double rx = dx * Math.cos(angle) + dy * Math.sin(angle);
		double ry = -dx * Math.sin(angle) + dy * Math.cos(angle);
		PointF c = center();
		double res = getResolution();
		// Latitude is subtracted because screen y grows downward; e.g. 100 pixels right of center
		// at level 0 with no rotation adds 140.625 degrees of longitude.
		return new PointF((float) (c.x + rx * res), (float) (c.y - ry * res));
	}

	/** 经纬度转为屏幕像素 */
	public Point mapToScreen(double lon, double lat) {
		PointF c = center();
		double res = getResolution();
		double rx = (lon - c.x) / res;
		double ry = (c.y - lat) / res;
		double angle = Math.toRadians(AndroidJni.GetMapRotate());
		double dx = rx * Math.cos(angle) - ry * Math.sin(angle);
		double dy = rx * Math.sin(angle) + ry * Math.cos(angle);
		return new Point((int) Math.round(mWidth / 2.0 + dx), (int) Math.round(mHeight / 2.0 + dy));
	}
}
