/*
 * Drives the TileView's engine controller for zoom, center and animated moves; after each call,
 * changed notifies the listener with status 0 and requests a render.
 */
package com.fenvalio.android.maps;

import android.graphics.PointF;

import com.fenvalio.android.core.TileView;
import com.fenvalio.maps.GeoPointEx;

/**
 * 地图控制: 级别、中心点、移动和缩放
 */
public class MapController {
	private final MapView mMapView;

	public MapController(MapView mapView) {
		mMapView = mapView;
	}

	private TileView tileView() {
		return mMapView.getTileView();
	}

	public void setZoom(int level) {
		tileView().getController().setMapScale(level, false);
		changed();
	}

	/** 移到point, point为null时不动 */
	public void setCenter(GeoPoint point) {
		if (point == null) {
			return;
		}
		tileView().getController().setMapCenter(point, false);
		changed();
	}

	/**
	 * As in setCenter, a null point returns before changed.
	 */
	public void animateTo(GeoPoint point) {
		if (point == null) {
			return;
		}
		tileView().getController().animateTo(new PointF((float) GeoPointEx.getfX(point), (float) GeoPointEx.getfY(point)), null, null);
		changed();
	}

	public boolean zoomIn() {
		// Zoom centres on the middle of the view, width/2 in integer pixels; changed runs even
		// when no zoom happened.
		boolean zoomed = tileView().getController().ZoomInAnimate(mMapView.getWidth() / 2, mMapView.getHeight() / 2, 0);
		changed();
		return zoomed;
	}

	public boolean zoomOut() {
		boolean zoomed = tileView().getController().ZoomOutAnimate(mMapView.getWidth() / 2, mMapView.getHeight() / 2, 0);
		changed();
		return zoomed;
	}

	private void changed() {
		tileView().UpDateMapStatus(0);
		tileView().requestRender();
	}
}
