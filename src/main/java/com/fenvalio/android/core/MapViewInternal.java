/*
 * Builds the map widget and wires its parts together. The constructor clears the cache when the
 * stored version differs from the key, then records the key. onInit fills the MapView with a tile
 * view, a cover view and hidden zoom controls, then creates the controller, projection, render,
 * layer and location objects. Tile view events come in through an inner listener, which hides the
 * cover, refreshes the zoom buttons, re-lays out the children and forwards events to the optional
 * public listeners. Children using MapView.LayoutParams are placed by a geographic anchor plus a
 * gravity shift.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.Map.MapLayer;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsFolder;

public class MapViewInternal {
	
	public MapView mMapView;
	public TileView mTileView;
	public View mInitView;
	public ZoomControls mZoom;
	
	public com.fenvalio.android.maps.MapController mController;
	public GeoProjection mProjection;
	public MapLayer mMapLayer;
	public LocationService mLocationService;
	/**
	 * These listener fields are set from outside and null-checked before use, so an unset one
	 * simply skips its notification.
	 */
	public MapView.OnScaleChangeListener mScaleListener;
	public MapView.OnMapParamChangeListener mParamchange;
	public MapView.OnCaptureMapLisentner mCaptureMapListener;
	public MapView.OnLookAngleChangeListener mLookAngleListener;
	
	public MapViewRender mMapViewRender;
	
	public MapViewInternal(Context context, String apiKey)
	{
		Log.v("tiandituSDK", apiKey);
		
		NetworkManager.setContext(context);
		MapSettingsShareData.SetMainActivity(context);
		String strSDKVersion = MapSettingsShareData.GetSDKVersion();
		String strCachePath = UtilsFolder.getCachePath(context);
		// a changed version string invalidates the tile cache
		if( !strSDKVersion.equals(apiKey) )
		{
			UtilsFile.deleteFiles(strCachePath);
		}
		// Service URLs load only after any cache deletion. The key is stored as the version
		// afterwards, so the next start with the same key keeps the cache.
		LoadServicesURL.initLoadServices(context, strCachePath);
		MapSettingsShareData.SetSDKVersion(apiKey);
		if(MapSettingsShareData.GetFirstTime() == 0)
			MapSettingsShareData.SetFirstTime();
	}
	
	/**
	 * Must run before the other instance methods, since they dereference mTileView, mController,
	 * mProjection and mMapLayer. The tile view is built first because the projection is taken from
	 * it.
	 */
	public void onInit(Context context, MapView mapView){
		mMapView = mapView;
		onInitView(context, mMapView);
		mTileView.mMapViewInternal = this;
		
		mProjection = new GeoProjection(mTileView.getProject());
		
		mController = new com.fenvalio.android.maps.MapController(mapView);
		
		mMapViewRender = new MapViewRender(mapView);
		
		mMapLayer = new MapLayer();
		mLocationService = new LocationService(context);
	}
	
	private void onInitView(Context context,MapView mapView){
		TileView.OnTileViewListener inner = new TileViewInternalListener();
		
		mTileView = new TileView(context,mapView, inner);
		ViewGroup.LayoutParams mPar = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT );
		mapView.addView(mTileView, mPar );

		// Added after the tile view, so it covers the map with a plain background until
		// onTileViewFirstDraw hides it.
		mInitView = new View(context);
		ViewGroup.LayoutParams initPar = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT );
		mInitView.setBackgroundColor(0xFFF4F4EE);
		mapView.addView(mInitView, initPar );

		// The click handlers read mController only when a button is clicked; onInit assigns it
		// right after this method returns.
		mZoom = new ZoomControls(context);
		mapView.addView(mZoom);
		mZoom.setVisibility(View.INVISIBLE);
		mZoom.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mController.zoomIn();
			}			
		});
		mZoom.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mController.zoomOut();
			}			
		});
	}
	
	public void onDestroy() {
		mTileView.onDestroy();
	}
	
	/**
	 * Call after onInit. The scale is applied before the center. A stored center is used only when
	 * both coordinates are non-zero, so a saved (0, 35) leaves the current center in place.
	 */
	public void initSharedPreferences()
	{
		double[] fdCenter = new double[2];
		int iScale = MapSettingsShareData.GetMapCenter(fdCenter);
		int nType = MapSettingsShareData.GetMapType();

		mTileView.getController().setMapScale(iScale, false);
		if( fdCenter[0]!=0 && fdCenter[1]!=0 )
			mTileView.getController().setMapCenter((float)fdCenter[0], (float)fdCenter[1], false);
		
		mMapLayer.setMapType(nType, false);
	}
	
	public void saveSharedPreferences()
	{
		PointF pointCenter = mTileView.getController().getMapCenter();
		int iScale = mTileView.getController().getMapScale();
		
		MapSettingsShareData.SetMapCenter(pointCenter.x, pointCenter.y, iScale);
		
		int nType = mMapLayer.getMapType();
		MapSettingsShareData.SetMapType(nType);
	}

	/**
	 * Paints only in layout-editor mode. With padding 0, h 200, top -17 and bottom 5, the baseline
	 * is (200 - 5 - 17) / 2 + 17 = 106, which centres the text box vertically.
	 */
	public static void onDrawPre(MapView view, Canvas canvas) {
		if (view.isInEditMode()) {
			int padding = 0;
			int w = view.getWidth();
			int h = view.getHeight();
			
			Paint p =new Paint();
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, w, h, p);
			
			p.setTextSize(18);
			String classname = view.getClass().getName();
			
			p.setColor(Color.GRAY);
			p.setTextAlign(Paint.Align.CENTER);
			
			Paint.FontMetricsInt metrics = p.getFontMetricsInt();
			canvas.drawText(classname, w/2.0f, padding + (h-padding*2-metrics.bottom+metrics.top)/2-metrics.top, p);
		}
	}
	
	/**
	 * Positions are relative to the MapView, so the area is r - l by b - t. The zoom controls are
	 * pinned bottom-right by subtracting their measured size from the right and bottom edges.
	 */
	public void onLayoutMapView(MapView mapView, boolean changed, int l, int t, int r, int b) {
		mInitView.layout(0, 0, r - l, b - t);
		TileView tileView = mTileView;
		tileView.layout(0, 0, r - l, b - t);
		showCustomChildViews(mapView);
		mZoom.measure(mZoom.getWidth(), mZoom.getHeight());
		mZoom.layout(r - mZoom.getMeasuredWidth() - l, b - mZoom.getMeasuredHeight() - t, r - l, b - t);
	}
	
	private class TileViewInternalListener implements TileView.OnTileViewListener
	{
		public void onTileViewFirstDraw() {
			mInitView.setVisibility(View.INVISIBLE);
		}
		public void onTileViewScaleChange() {
			updateZoomControl();
		}
		public void onTileViewUpdate() {
			updateChildLayout();
		}

		@Override
		public void OnMapParamChange(int type) {
			if(mParamchange != null)
				mParamchange.onMapParamChange(type);
		}

		@Override
		public void onSaveMapBmp(Bitmap bmp) {
			if( mCaptureMapListener != null )
				mCaptureMapListener.onCaptureMap(bmp);
		}
	}
	
	/**
	 * Each button is enabled only while a step remains. With min 3, max 18 and current 18, zoom-in
	 * is disabled and zoom-out enabled.
	 */
	public void updateZoomControl() {
		if(mScaleListener != null)
			mScaleListener.onScaleChange();
		int curScale = mTileView.getController().getMapScale();
		int minScale = mTileView.getController().GetMapMinScale();
		int maxScale = mTileView.getController().GetMapMaxScale();
		mZoom.setIsZoomOutEnabled(curScale > minScale);
		mZoom.setIsZoomInEnabled(curScale < maxScale);
	}
	
	/**
	 * Only visible children with MapView.LayoutParams are re-laid out, because their position
	 * follows the map.
	 */
	public void updateChildLayout(){
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mMapView.getChildAt(i);
			if(view != mTileView && view != mZoom && view.isShown() && checkLayoutParams(view.getLayoutParams()))
				view.requestLayout();
		}
	}
	
	public MapLayer getMapLayer(){
		return mMapLayer;
	}
	
	public int getMapType(){
		return mMapLayer.getMapType();
	}
	/**
	 * Passes true, unlike the restore path, and persists the type at once.
	 */
	public void setMapType(int type) {
		mMapLayer.setMapType(type, true);
		MapSettingsShareData.SetMapType(type);
	}
	
	public void setMaxZoomLevel(int mLevel)
	{
	}
	
	public void setMinZoomLevel(int mLevel)
	{
	}
	
	public GeoPoint getMapCenter() {
		if(mTileView == null)
			return null;
		return GeoPointEx.PointF2GeoPoint(mTileView.getController().getMapCenter());
	}
	
	/**
	 * Returns the microdegree span between the projected top-left and bottom-right pixels. For
	 * example, latitudes 40.0 and 39.5 give 500000.
	 */
	public int getLatitudeSpan() {
		GeoProjection projection = (GeoProjection) mMapView.getProjection();
		GeoPoint topLeft = projection.fromPixels(0, 0);
		GeoPoint bottomRight = projection.fromPixels(mMapView.getWidth(), mMapView.getHeight());
		return Math.abs(bottomRight.getLatitudeE6() - topLeft.getLatitudeE6());
	}
	
	public int getLongitudeSpan() {
		GeoProjection projection = (GeoProjection) mMapView.getProjection();
		GeoPoint topLeft = projection.fromPixels(0, 0);
		GeoPoint bottomRight = projection.fromPixels(mMapView.getWidth(), mMapView.getHeight());
		return Math.abs(bottomRight.getLongitudeE6() - topLeft.getLongitudeE6());
	}
	
	public LocationService getLocationService(){
		return mLocationService;
	}

	public void showCustomChildViews(MapView mapView){
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mapView.getChildAt(i);
			if(view != mTileView && view != mZoom && view.isShown())
			{
				ViewGroup.LayoutParams params = view.getLayoutParams();
				showChildView(mapView, view, params);
			}
		}
	}
	
	public static boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MapView.LayoutParams;
    }
	
	/**
	 * A child takes its own measured size only in a dimension set to WRAP_CONTENT. Any other
	 * value, including a fixed one, gets the full map dimension. layout runs only when the bounds
	 * change.
	 */
	public void showChildView(MapView mapView, View view, ViewGroup.LayoutParams params)
	{
		int l = 0;
	    int t = 0;
	    int w = mapView.getMeasuredWidth();
	    int h = mapView.getMeasuredHeight();
	
	    view.measure(w,h);
	    
	    if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
	    	h = view.getMeasuredHeight();
	    if(params.width == ViewGroup.LayoutParams.WRAP_CONTENT)
	        w = view.getMeasuredWidth();
	    
	    if (checkLayoutParams(params)) {
	        MapView.LayoutParams lp = (MapView.LayoutParams) params;
	        l = lp.x;
	        t = lp.y;
	        // mode 0: the view is anchored to a geographic point
	        if (lp.mode == 0) {
	            if (lp.point != null) {
	                Point pt = mProjection.toPixels(lp.point, null);
	                l += pt.x;
	                t += pt.y;
	            }
	        }
	        // Gravity moves the box so that the named edge or centre sits on the point. For
	        // example, with an anchor at (300, 400) and a 40 by 60 view, BOTTOM|CENTER_HORIZONTAL
	        // gives left 280, top 340. Unlisted combinations such as BOTTOM|RIGHT get no shift.
	        switch (lp.alignment) {
	        case Gravity.TOP|Gravity.LEFT:
	        case Gravity.TOP:
	        case Gravity.LEFT:
	        	break;
	        case Gravity.BOTTOM:
	        	t -= h;
	        	break;
	        case Gravity.CENTER_VERTICAL:
	        	t -= h/2;
	        	break;
	        case Gravity.CENTER_HORIZONTAL:
	        	l -= w/2;
	        	break;
	        case Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL:
	        	l -= w/2;
	        	t -= h;
	        	break;
	        case Gravity.RIGHT:
	        	l -= w;
	        	break;
	        case Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL:
	        	l -= w/2;
	        	t -= h/2;
	        	break;
	        }
	    }
	    if(view.getLeft()!=l || view.getTop()!=t || view.getWidth()!=w || view.getHeight()!=h)
	    	view.layout(l, t, l + w, t + h);
	}
	
	public boolean isWebMercatorCRS()
	{
		return com.fenvalio.maps.AndroidJni.IsWebMercatorCRS();
	}
	/**
	 * After the native toggle, vector tile drawing is turned off for Web Mercator and on
	 * otherwise.
	 */
	public void toggleCoordinateSys()
	{
		com.fenvalio.maps.AndroidJni.ToggleCoordinateSys();
		if( isWebMercatorCRS() )
		{
			setVectorDrawTile(false);
		}
		else
		{
			setVectorDrawTile(true);
		}
	}
	
	public void setVectorDrawTile(boolean isVectorDrawTile)
	{
		com.fenvalio.maps.AndroidJni.SetDrawTile(isVectorDrawTile);
	}
	public boolean getVectorDrawTile()
	{
		return com.fenvalio.maps.AndroidJni.GetDrawTile();
	}
}
