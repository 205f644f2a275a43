/*
 * Shows the device position and a compass pointer on the map, using the LocationService that the
 * MapView supplies. The constructor loads the dot and pointer textures and registers two inner
 * listeners with that service. onRemoved frees the textures and unregisters the listeners, so it
 * must run when the overlay leaves the map. Listener callbacks only ask the map to invalidate,
 * throttled through one shared timestamp, and draw then reads the current position, accuracy and
 * heading back from the service. A Runnable can be queued to run on the next fix.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;

import com.fenvalio.android.Device.GpsLocation;
import com.fenvalio.android.core.LocationService;
import com.fenvalio.android.core.TileOverlays;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Overlay.TextureOverlay;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

public class MyLocationOverlay extends Overlay {
	/**
	 * Minimum gaps in milliseconds between redraws asked for by compass events and by location
	 * events; both compare against the same mPrevSensorTime.
	 */
	private static final int REFRESH_ORIENTATION_TIME = 100;
	private static final int REFRESH_LOCATION_TIME = 1000;

	private MapView mMapView;
	private LocationService mLocationService;

	private OnMyDeviceSensorListener mDeviceListener;// 方向
	private OnMyGpsLocationListener mGpsListener;// 定位

	/**
	 * Time of the last invalidate asked for by either throttle; setting it to 0 lets the next
	 * refresh through at once, because the current time minus 0 is far above both gaps.
	 */
	private long mPrevSensorTime = 0;

	private UtilTextureDrawable mTextureDot;
	private UtilTextureDrawable mOrientation;

	/**
	 * Accuracy and point seen at the previous listener-driven fix, used to decide whether the dot
	 * needs a redraw.
	 */
	private float mAccuracyPre = 0f;// 精度
	private GeoPoint mLocationPre = null;
	/**
	 * Pending action queued by runOnFirstFix; it runs once on the next listener-driven location
	 * change and is then cleared.
	 */
	private Runnable mRunnable;

	private class OnMyDeviceSensorListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			MyLocationOverlay.this.onSensorChanged(event);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			MyLocationOverlay.this.onAccuracyChanged(sensor, accuracy);
		}
	};

	private class OnMyGpsLocationListener implements GpsLocation.OnGpsLocationListener {
		/**
		 * True only while a GpsLocation callback is forwarding to the outer class, so the outer
		 * onLocationChanged can tell a service event from a direct public call.
		 */
		boolean mDefaultChange = false;

		@Override
		public void onLocationEnableChange() {
			onRefreshLocation();
		}

		@Override
		public void onLocationChanged(Location location) {
			mDefaultChange = true;
			MyLocationOverlay.this.onLocationChanged(location);
			mDefaultChange = false;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			MyLocationOverlay.this.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderDisabled(String provider) {
			mDefaultChange = true;
			MyLocationOverlay.this.onProviderDisabled(provider);
			mDefaultChange = false;
		}

		@Override
		public void onProviderEnabled(String provider) {
			mDefaultChange = true;
			MyLocationOverlay.this.onProviderEnabled(provider);
			mDefaultChange = false;
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		mMapView = mapView;
		mTextureDot = new UtilTextureDrawable(context,"icon_my.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		mOrientation = new UtilTextureDrawable(context,"icon_orientation_pointer.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);

		mLocationService = mMapView.getLocationService();

		mGpsListener = new OnMyGpsLocationListener();
		mLocationService.addGpsLocationListener(mGpsListener);

		mDeviceListener = new OnMyDeviceSensorListener();
		mLocationService.addOrientationLocationListener(mDeviceListener);
	}

	/**
	 * Textures are released and both listeners removed before the base class handles removal.
	 */
	@Override
	public void onRemoved() {
		mTextureDot.Release();
		mOrientation.Release();
		mLocationService.removeGpsLocationListener(mGpsListener);
		mLocationService.removeOrientationLocationListener(mDeviceListener);
		super.onRemoved();
	}

	protected boolean dispatchTap() {
		return false;
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return false;
	}

	@Override
	public boolean draw(GL10 gl10, MapView mapView, boolean shadow, long when) {
		// Nothing is drawn in the shadow pass; the normal pass always returns true.
		if (shadow) {
			return false;
		}

		if (mLocationService.isMyLocationEnable()) {
			drawMyLocation(gl10, mapView, mLocationService.getLocation(), mLocationService.getLocationPoint(), when);
		}
		if (mLocationService.isOrientationEnabled()) {// 是否启用方向
			drawCompass(gl10, mLocationService.getOrientation());
		}
		return true;
	}

	/**
	 * 绘制自身图标
	 */
	protected void drawMyLocation(GL10 gl10, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		GeoPoint myLoc = mLocationService.getLocationPoint();
		// Without a known position nothing is drawn, not even the accuracy circle.
		if (myLoc == null) {
			return;
		}

		Point center = mapView.getProjection().toPixels(myLoc, null);
		// The accuracy in metres is turned into a pixel radius with metersToEquatorPixels and
		// filled as a full 0 to 360 degree disc before the dot texture, so the dot stays on top.
		if (mLocationService.hasAccuracy()) {
			float accuracy = getAccuracy();
			float radius = mapView.getProjection().metersToEquatorPixels(accuracy);
			AndroidJni.OpenglFillRound(center.x, center.y, (int) radius, 0, 360, 137, 170, 213 , 77);
		}
		mTextureDot.DrawTexture(gl10, center, 0.0f);
	}

	/**
	 * 绘制方向指针
	 */
	protected void drawCompass(GL10 gl10, float orientation) {
		// 绘制指南针
		TileOverlays overlays = mMapView.getTileView().getTileOverlays();
		Rect mCompassPos = overlays.getOverlayRect();
		int margin = overlays.getOverlayMargin();
		TextureOverlay overlay = overlays.getDefaultOverlay(TileOverlays.DefaultOverlayID.Logo);
		// The compass hangs from the top-right corner of the overlay area; when getLogoPos returns
		// 3 it is moved down by the logo height plus the margin so the two do not overlap.
		int x = mCompassPos.right;
		int y = mCompassPos.top;
		// 在版权左部的图标
		int logoPos = overlays.getLogoPos();
		if (logoPos == 3)
			y += (overlay.getHeight() + margin); 

		int butSize;
		Point compassBase;
		// The larger texture side is used so the pointer stays inside the corner while it rotates;
		// for a 40 by 30 texture with right 480 and top 10 the centre is (460, 30).
		if(mOrientation.getWidth() > mOrientation.getHeight()){
			butSize = mOrientation.getWidth();
		}else{
			butSize = mOrientation.getHeight();
		}
		compassBase = new Point(x - (butSize/2), y + (butSize/2));
		// The map rotation is added to the sensor heading so the pointer turns with the rotated
		// map.
		float angle = orientation + mMapView.getMapRotation();

		mOrientation.DrawTexture(gl10, compassBase, angle);
	}

	private void onRefreshLocation() {

		// Redraws only when the dot's bounds touch the view, and at most once per
		// REFRESH_LOCATION_TIME.
		if (!hitTest()) {
			return;
		}
		long _time = System.currentTimeMillis();
		if ((_time - mPrevSensorTime) > REFRESH_LOCATION_TIME) {
			mPrevSensorTime = _time;
			mMapView.invalidate();
		}

	}

	private void onRefreshCompass() {
		long _time = System.currentTimeMillis();
		if ((_time - mPrevSensorTime) > REFRESH_ORIENTATION_TIME) {
			mPrevSensorTime = _time;
			mMapView.invalidate();
		}
	}

	/**
	 * 使能电子指针
	 * 
	 * @return 是否启用成功
	 */
	public boolean enableCompass() {
		if (mLocationService.enableOrientationSensor()) {
			// Resetting the timestamp makes the compass change show on the next frame instead of
			// waiting out the throttle.
			mPrevSensorTime = 0;
			onRefreshCompass();
			return true;
		}
		return false;
	}

	/**
	 * 禁用电子指针
	 */
	public void disableCompass() {
		mLocationService.disableOrientationSensor();
		mPrevSensorTime = 0;
		onRefreshCompass();
	}

	/**
	 * 判断使能电子指针是否启用
	 */
	public boolean isCompassEnabled() {
		return mLocationService.isOrientationEnabled();
	}

	/**
	 * 取得方向角度
	 */
	public float getOrientation() {
		return mLocationService.getOrientation();
	}

	public void onSensorChanged(SensorEvent event) {
		onRefreshCompass();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		onRefreshCompass();
	}

	/**
	 * 使能我的位置
	 */
	public boolean enableMyLocation() {
		return mLocationService.enableMyLocation();
	}

	/**
	 * 禁用我的位置
	 */
	public void disableMyLocation() {
		mLocationService.disableMyLocation();
	}

	/**
	 * 判断我的位置是否启用
	 */
	public boolean isMyLocationEnabled() {
		return mLocationService.isMyLocationEnable();
	}

	/**
	 * 取得最后位置
	 */
	public Location getLastFix() {
		return mLocationService.getLocation();
	}

	/**
	 * 取得我的位置
	 */
	public GeoPoint getMyLocation() {
		return mLocationService.getLocationPoint();
	}

	/**
	 * 取得位置精度
	 */
	public float getAccuracy() {
		return mLocationService.getAccuracy();
	}

	public void setGpsFollow(boolean follow) {
		mLocationService.setFollowFlag(follow);
		if (follow) {
			GeoPoint centre = mLocationService.getLocationPoint();
			mMapView.getController().animateTo(centre);
		}
	}

	public void onLocationChanged(Location location) {
		// A direct call only hands the location to the service; change detection, following and
		// the pending action run only for calls forwarded by the listener.
		if (!mGpsListener.mDefaultChange) {
			mLocationService.setLocationChange(location);
			return;
		}
		
		GeoPoint loc = mLocationService.getLocationPoint();
		float accuracy = mLocationService.getAccuracy();
		
		boolean changed = false;
		// A change is a new accuracy or a non-null point that differs from the previous one; a
		// null point alone counts as no change.
		if (accuracy != mAccuracyPre)
			changed = true;
		if (loc != null && loc.equals(mLocationPre) == false)
			changed = true;
		mLocationPre = loc;
		mAccuracyPre = accuracy;
		// In follow mode the map animates to the point on every fix; otherwise a redraw is asked
		// for only when something changed.
		if (mLocationService.getFollowFlag()) {
			mMapView.getController().animateTo(loc);
		} else if (changed) {
			onRefreshLocation();
		}
		
		// 定位时执行动作
		if (mRunnable != null){
			// The pending action runs once and is dropped, so a later fix does not repeat it.
			mRunnable.run();
			mRunnable = null;
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		onRefreshLocation();
	}

	public void onProviderDisabled(String provider) {
		mPrevSensorTime = 0;
		onRefreshLocation();
	}

	public void onProviderEnabled(String provider) {
		mPrevSensorTime = 0;
		onRefreshLocation();
	}

	private boolean hitTest() {
		GeoPoint myLoc = getMyLocation();
		if (myLoc == null) {
			return false;
		}
		Point center = mMapView.getProjection().toPixels(myLoc, null);
		Rect bound = mTextureDot.getBound(center);
 
		// Rect.intersect returns whether the view rectangle and the dot bounds overlap; a new
		// rectangle is built because intersect overwrites it.
		return new Rect(0, 0, mMapView.getWidth(), mMapView.getHeight()).intersect(bound);
	}

	private boolean isTap(GeoPoint geoPoint, MapView mapView) {
		GeoPoint myLoc = getMyLocation();
		if (myLoc == null) {
			return false;
		}

		Point p1 = mapView.getProjection().toPixels(geoPoint, null);
		Point p2 = mapView.getProjection().toPixels(myLoc, null);

		// The texture decides the hit from the dot's pixel centre and the tapped pixel.
		if (mTextureDot != null && mTextureDot.isTap(p2, p1)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		boolean tapResult = false;
		// 点击我的位置图标
		if (isTap(geoPoint, mapView)) {
			MapController mapController = mapView.getController();
			mapController.animateTo(getMyLocation());
			// A tap on the dot re-centres the map and turns following on, so later fixes keep it
			// centred; other taps go to the base Overlay.
			setGpsFollow(true);
			tapResult = true;
		} else {
			tapResult = super.onTap(geoPoint, mapView);// 若没有点击我的位置图标
		}
		return tapResult;
	}

	/** 已有定位时立即执行, 否则在下次定位时执行 **/
	public boolean runOnFirstFix(Runnable runnable) {
		// Runs at once only when a fix exists and the runnable is non-null; otherwise the argument
		// replaces any pending action, and passing null clears it.
		if (getLastFix() != null && runnable != null) {
			runnable.run();
			return true;
		} else {
			mRunnable = runnable;
			return false;
		}
	}
}
