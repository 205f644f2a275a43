/*
 * A ViewGroup that hands initialisation, layout and pre-draw to MapViewInternal and exposes the
 * TileView, controller, projection, location service and layers it holds. Preferences are loaded
 * in the constructor and saved when the view leaves its window, and invalidation also asks the
 * TileView to render.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalio.android.core.LocationService;
import com.fenvalio.android.core.MapViewInternal;
import com.fenvalio.android.core.TileView;
import com.fenvalio.maps.Map.MapLayer;

import java.util.List;

/**
 * 地图控件: 由MapViewInternal完成初始化和布局, 地图由TileView绘制
 */
public class MapView extends ViewGroup {
	public static final String API_KEY = "fenvalio-sdk-2.2.3";
	private final MapViewInternal mInternal;

	/** 子控件的位置: mode为MODE_MAP时随地图上的point移动, 为MODE_VIEW时固定在(x, y) */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public int x;
		public int y;
		/**
		 * Defaults to MODE_VIEW; the constructor below sets MODE_MAP.
		 */
		public int mode = MODE_VIEW;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	public interface OnOverlayListener {
		void onAddOverlay(Overlay overlay);

		void onRemoveOverlay(Overlay overlay);

		Rect onOverlayVisibilityBound();

		void onTouchOverlayUp(Point point, Overlay overlay);

		void onTouchOverlayLongPress(Point point, Overlay overlay);
	}

	public interface OnScaleChangeListener {
		void onScaleChange();
	}

	public interface OnMapParamChangeListener {
		void onMapParamChange(int type);
	}

	public interface OnCaptureMapLisentner {
		void onCaptureMap(Bitmap bitmap);
	}

	public interface OnLookAngleChangeListener {
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw unless this is cleared, and onDraw runs the pre-draw step.
		setWillNotDraw(false);
		mInternal = new MapViewInternal(context, API_KEY);
		// Every getter below reads fields of mInternal, such as mTileView, so they rely on this
		// setup.
		mInternal.onInit(context, this);
		mInternal.initSharedPreferences();
	}

	public MapController getController() {
		return mInternal.mController;
	}

	public void addOverlay(Overlay overlay) {
		// Overlays are stored in the TileView's TileOverlays; a render is requested so the new
		// overlay shows without waiting for another change.
		getTileView().getTileOverlays().add(this, overlay);
		getTileView().requestRender();
	}

	public List<Overlay> getOverlays() {
		return getTileView().getTileOverlays().getList();
	}

	public MapViewRender getMapViewRender() {
		return mInternal.mMapViewRender;
	}

	public Projection getProjection() {
		return mInternal.mProjection;
	}

	public LocationService getLocationService() {
		return mInternal.getLocationService();
	}

	public TileView getTileView() {
		return mInternal.mTileView;
	}

	public float getMapRotation() {
		return getTileView().getController().GetMapRotate();
	}

	public int getZoomLevel() {
		return getTileView().getController().getMapScale();
	}

	public View getZoomControls() {
		return mInternal.mZoom;
	}

	public MapLayer getMapLayer() {
		return mInternal.getMapLayer();
	}

	public void setLookDownAngle(float angle) {
		getTileView().getController().SetMapLookDownAngle(angle, false);
		getTileView().requestRender();
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// mInternal is still null while the ViewGroup constructor runs, and the TileView may not
		// exist yet, hence both checks.
		if (mInternal != null && mInternal.mTileView != null) {
			mInternal.mTileView.requestRender();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The TileView is measured to exactly this view's measured size, so it fills the view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		getTileView().measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child placement is done entirely by MapViewInternal.
		mInternal.onLayoutMapView(this, changed, l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		MapViewInternal.onDrawPre(this, canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Preferences are saved before the superclass detaches.
		mInternal.saveSharedPreferences();
		super.onDetachedFromWindow();
	}
}
