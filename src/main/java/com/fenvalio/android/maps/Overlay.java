/*
 * Abstract base for map overlays: every drawing and input hook has an empty default, so a subclass
 * overrides only the ones it needs. Each event hook and the timed draw return false, which a
 * caller can read as not handled.
 */
package com.fenvalio.android.maps;

import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * 地图覆盖物基类: 在地图上绘制, 并接收点击、长按、触摸和按键
 */
public abstract class Overlay {
	/**
	 * Only stored here; nothing in this class checks it before drawing or passing on events.
	 */
	private boolean mVisible = true;

	public void draw(GL10 gl, MapView mapView, boolean shadow) {
	}

	/** 带时间的绘制, 默认交给不带时间的绘制 */
	public boolean draw(GL10 gl, MapView mapView, boolean shadow, long when) {
		draw(gl, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public boolean onLongPress(GeoPoint point, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	/** 从地图上移除时调用 */
	public void onRemoved() {
	}
}
