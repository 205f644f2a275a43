/*
 * Converts between E6 geographic points and screen pixels through the map's Project, plus
 * meter-to-pixel scaling at the equator.
 */
package com.fenvalio.android.core;

import android.graphics.Point;
import android.graphics.PointF;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.Project;

/**
 * 地理坐标与屏幕像素的转换, 由地图的Project计算
 */
public class GeoProjection implements Projection {
	/** 赤道上每度经度的长度(米) */
	private static final double METERS_PER_DEGREE = 6378137 * Math.PI / 180;
	private final Project mProject;

	public GeoProjection(Project project) {
		mProject = project;
	}

	@Override
	public Point toPixels(GeoPoint in, Point out) {
		Point p = mProject.mapToScreen(GeoPointEx.getfX(in), GeoPointEx.getfY(in));
		if (out == null) {
			return p;
		}
		out.set(p.x, p.y);
		return out;
	}

	@Override
	public GeoPoint fromPixels(int x, int y) {
		PointF lonLat = mProject.screenToMap(x, y);
		// screenToMap gives longitude in x and latitude in y; degrees are scaled to E6 and
		// rounded, e.g. 39.9087 becomes 39908700.
		return new GeoPoint((int) Math.round(lonLat.y * 1e6), (int) Math.round(lonLat.x * 1e6));
	}

	@Override
	public float metersToEquatorPixels(float meters) {
		// Meters become degrees and are then divided by the resolution; e.g. 111319.49 m is 1
		// degree, giving 1000 at resolution 0.001.
		return (float) (meters / METERS_PER_DEGREE / mProject.getResolution());
	}
}
