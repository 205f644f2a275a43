/*
 * Extends the vector map view with gesture handling and overlay drawing. Touches go to
 * TileOverlays first; only unclaimed events reach the scale and gesture detectors, which move,
 * zoom or tap through the map controller and request a render. The engine is initialised once on
 * the first non-zero size, each draw paints overlays over the map, and map status changes reach
 * the OnTileViewListener.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.VecMapView;

import javax.microedition.khronos.opengles.GL10;

/**
 * 地图的绘制视图: 初始化地图引擎, 绘制地图和覆盖物, 把点击、长按、拖动和双指缩放交给覆盖物和地图
 */
public class TileView extends VecMapView {
	public interface OnTileViewListener {
		void onTileViewFirstDraw();

		void onTileViewScaleChange();

		void onTileViewUpdate();

		void OnMapParamChange(int type);

		void onSaveMapBmp(Bitmap bitmap);
	}

	public MapViewInternal mMapViewInternal;
	private final OnTileViewListener mListener;
	private final TileOverlays mTileOverlays;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private boolean mInited;
	/**
	 * Set by the first DrawMap so the first-draw message is sent once.
	 */
	private boolean mDrawn;

	public TileView(Context context, MapView mapView, OnTileViewListener listener) {
		super(context);
		mListener = listener;
		mTileOverlays = new TileOverlays(context, mapView, getController());
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down keeps the detector tracking the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				mTileOverlays.onSingleTapUp(e);
				requestRender();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mTileOverlays.onLongPress(e);
				requestRender();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are truncated to whole pixels.
				getController().scrollBy(getGLProject(), (int) distanceX, (int) distanceY, getWidth(), getHeight());
				requestRender();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				getController().ZoomInAnimate((int) e.getX(), (int) e.getY(), 0);
				UpDateMapStatus(0);
				requestRender();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// 引擎未缩放时返回false, 缩放倍数继续累积
				if (getController().SetZoomScale((int) detector.getFocusX(), (int) detector.getFocusY(), detector.getScaleFactor()) == 0) {
					return false;
				}
				UpDateMapStatus(0);
				requestRender();
				return true;
			}
		});
	}

	public TileOverlays getTileOverlays() {
		return mTileOverlays;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Initialisation waits for a non-zero size and runs only once; the screen size is still
		// updated on every later change.
		if (!mInited && w > 0 && h > 0) {
			mInited = true;
			InitMapView(w, h);
		}
		mProject.setScreenSize(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An event consumed by an overlay skips both detectors.
		if (mTileOverlays.onTouchEvent(event)) {
			return true;
		}
		// The scale detector sees every event before the gesture detector, whose result decides
		// the return value.
		mScaleDetector.onTouchEvent(event);
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void DrawMap(GL10 gl) {
		super.DrawMap(gl);
		// Overlays are drawn after the map so they appear on top.
		mTileOverlays.draw(gl);
		if (!mDrawn) {
			mDrawn = true;
			m_Handler.sendEmptyMessage(WM_MAPDRAW_FIRST);
		}
	}

	@Override
	public void UpDateMapStatus(int WPARAM) {
		// Always these three callbacks in this order; mListener must not be null.
		mListener.onTileViewScaleChange();
		mListener.OnMapParamChange(WPARAM);
		mListener.onTileViewUpdate();
	}

	@Override
	public void UpdateLayout() {
		mListener.onTileViewUpdate();
	}

	@Override
	public void firstDrawMap() {
		mListener.onTileViewFirstDraw();
	}

	@Override
	public void onDestroy() {
		// Without initialisation, the superclass teardown is skipped.
		if (mInited) {
			super.onDestroy();
		}
	}
}
