/*
 * Holds the user overlays of a map plus a built-in logo, compass and scale bar, and draws them
 * each GL frame. Adds and removes are queued as records under a lock supplied by the caller. draw
 * replays the queue into the list, positions the built-ins inside a density-scaled margin, and
 * draws everything. Key, tap, long-press and touch events go to visible overlays from the end of
 * the list backward and then to the compass. An optional listener is told which overlay took a tap
 * or long press.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvalio.android.Overlay.RenderManager;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Overlay.CompassOverlay;
import com.fenvalio.maps.Overlay.ScaleOverlay;
import com.fenvalio.maps.Overlay.TextureOverlay;
import com.fenvalio.maps.Texture.UtilTextureBase;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TileOverlays {
	
	public static enum DefaultOverlayID {
		Logo,
		Compass
	}
	
	private final int MARGIN = 5;	//logo和指南针到map边的距离(dx)
	
	private static final int LOGO_NONE = 0;

	
	enum TYPE{
		add,
		remove
	}
	
	/**
	 * Represents one queued change. For adds, mIndex is the insert position, and -1 means append.
	 */
	public class OverlayRecord{
		Overlay mOverlay;
		TYPE mType;
		int mIndex;
	}
	
	private MapView mMapView;
	private Controller mController;
	private List<Overlay> mList = null;
	private List<OverlayRecord> mStepList = null;
	
	private TextureOverlay mLogo = null;
	private CompassOverlay mCompass = null;
	private ScaleOverlay mScaleOverlay = null;
	
	private MapView.OnOverlayListener mListener = null;
	
	private boolean mDrawWhenZooming = false;
	
	// 0: hidden, 1: top left, 2: bottom left, 3: top right, 4: bottom right
	private int mLogoPos = LOGO_NONE;
	/**
	 * Scales the 5-unit margin, so a density of 2.0 gives 10 px; the result is truncated toward
	 * zero.
	 */
	private float mDensity = 1;
	
	private boolean mCompassVisible = true;
	
	public TileOverlays(Context context, MapView mapView, Controller controller) {
		mMapView = mapView;
		mController = controller;
		mDensity = DeviceInfo.getResDensity(context);
		mList = new ArrayList<Overlay>();
		mStepList = new ArrayList<OverlayRecord>();
		mLogo = new TextureOverlay();
		mLogo.setTapEnable(false);
		mLogo.setTexture(context, "logo.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		mCompass = new CompassOverlay(context, controller);
		mScaleOverlay = new ScaleOverlay(context);
	}
	
	public void setListener(MapView.OnOverlayListener listener) {
		mListener = listener;
	}
	
	public void setDrawWhenZooming(boolean value) {
		mDrawWhenZooming = value;
	}
	
	public boolean getDrawWhenZooming() {
		return mDrawWhenZooming;
	}
	
	public MyLocationOverlay getMyLocationOverlay() {
		for (Overlay overlay : mList) {
			if(overlay instanceof MyLocationOverlay)
				return (MyLocationOverlay) overlay;
		}
		return null;
	}
	
	public void setCompassVisible(boolean value) {
		mCompassVisible = value;
	}
	
	/**
	 * Values 0 to 4 are kept; anything else, such as 7 or -1, becomes top left (1).
	 */
	public void setLogoPos(int logoPos) {
		if (logoPos == LOGO_NONE || logoPos == 1 || logoPos == 3 || logoPos == 2 || logoPos == 4)
			mLogoPos = logoPos;
		else
			mLogoPos = 1;
	}
	
	public int getLogoPos() {
		return mLogoPos;
	}
	
	public TextureOverlay getDefaultOverlay(DefaultOverlayID overlayID) {
		TextureOverlay overlay = null;
			switch(overlayID) {
				case Logo:
					overlay = mLogo;
					break;
				case Compass:
					overlay = mCompass;
					break;
			}
		return overlay;
	}
	
	public final List<Overlay> getList() {
		return  mList;
	}
	
	//非线程安全
	private void step() {
		// Applies the records in queue order, so an add then a remove of the same overlay in one
		// frame leaves it absent. Insert indices 0..size are honoured; with 3 overlays, index 5
		// appends at 3. Removes call onRemoved even when the overlay is not in the list.
		List<Overlay> overlays = getList();
		if(mStepList.size() == 0) {
			return ;
		}
		
		for(int i = 0;i < mStepList.size();++ i) {
			OverlayRecord tmp = mStepList.get(i);
			if(tmp.mType == TYPE.add) {
				if(tmp.mIndex >= 0 && tmp.mIndex <= overlays.size())
					overlays.add(tmp.mIndex, tmp.mOverlay);
				else
					overlays.add(tmp.mOverlay);
			}
			else {
				int index = getIndex(tmp.mOverlay);
				tmp.mOverlay.onRemoved();
				if(index >= 0 && index < overlays.size())
					overlays.remove(index);
			}
		}
		mStepList.clear();
	}

	/**
	 * The duplicate check sees only the applied list, not queued records. The listener hears about
	 * the add before the overlay appears in the list.
	 */
	public final boolean add(Object lock, Overlay overlay, int index) {
		if(null == overlay)
			return false;
		if (getIndex(overlay) != -1) 
			return false;
		synchronized(lock) {
			OverlayRecord record = new OverlayRecord();
			record.mOverlay = overlay;
			record.mType = TYPE.add;
			record.mIndex = index;
			mStepList.add(record);
		}
		if(null != mListener) {
			mListener.onAddOverlay(overlay);
		}
			
		return true;
	}
	
	public final boolean add(Object lock, Overlay overlay) {
		if(null == overlay)
			return false;
		if (getIndex(overlay) != -1) 
			return false;
		synchronized(lock) {
			OverlayRecord record = new OverlayRecord();
			record.mOverlay = overlay;
			record.mType = TYPE.add;
			record.mIndex = -1;
			mStepList.add(record);
		}
		if(null != mListener) {
			mListener.onAddOverlay(overlay);
		}
			
		return true;
	}
	
	/**
	 * Queues the removal without checking that the overlay is present.
	 */
	public final boolean remove(Object lock, Overlay overlay) {
		if(null == overlay)
			return false;
		synchronized(lock) {
			OverlayRecord record = new OverlayRecord();
			record.mOverlay = overlay;
			record.mType = TYPE.remove;
			mStepList.add(record);
		}
		
		if(null != mListener) {
			mListener.onRemoveOverlay(overlay);
		}
		
		return true;
	}
	
	/**
	 * Queues a removal for each overlay already applied; overlays still waiting in the add queue
	 * are not covered.
	 */
	public final boolean removeAll(Object lock) {
		synchronized(lock) {
			List<Overlay> overlays = getList();
			for(int i = 0;i < overlays.size();++ i) {
				OverlayRecord record = new OverlayRecord();
				record.mOverlay = overlays.get(i);
				record.mType = TYPE.remove;
				mStepList.add(record);
		    }
		}
		return false;
	}
	
	/**
	 * Does a linear equals search over the applied list and returns -1 for null or absent.
	 */
	public final int getIndex(Overlay overlay) {
		if (null == overlay) {
			return -1;
		} else {
			List<Overlay> overlays = getList();
			if (overlays.size() == 0)
				return -1;
			
			for (int i = 0; i < overlays.size(); ++i) {
				if (overlays.get(i).equals(overlay)) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Queued changes are applied before positions and drawing, all between the begin and end calls
	 * of the shared render managers. Later list entries paint on top.
	 */
	protected void draw(GL10 gl) {
		step();
		
		updateOverlayPos();
		
		RenderManager.mTextManager.beginDraw();
		RenderManager.mDrawableManager.beginDraw();
		
		mScaleOverlay.draw(gl, mMapView, false);
		
		if(mLogoPos != LOGO_NONE) {
			mLogo.draw(gl, mMapView, false);
		}
		
		if(mCompassVisible)
			mCompass.draw(gl, mMapView, false);
		
		//draw overLay
		for (Overlay overlay : mList) {
			if(!overlay.isVisible())
				continue;
			// Each visible overlay gets two passes in a row, first with the flag true and then
			// false, each with a fresh timestamp.
			overlay.draw(gl, mMapView, true, System.currentTimeMillis());
			overlay.draw(gl, mMapView, false, System.currentTimeMillis());
		}
		
		RenderManager.mTextManager.endDraw();
		RenderManager.mDrawableManager.endDraw();
	}
	
	/**
	 * The compass sits top-left and the scale bar bottom-left. Each moves by the logo height plus
	 * the margin when the logo occupies that corner.
	 */
	private void updateOverlayPos() {
		Rect bound = getOverlayRect();
		int margin = getOverlayMargin();
		
		//update logo position
		setLogoPoint(bound);
		
		//update compass position
		int x = bound.left;
		int y = bound.top;
		
		// logo at top left
		if(mLogoPos == 1)
			y += mLogo.getHeight() + margin;
		
		mCompass.setRotatePoint(x, y);
		
		//update scale position
		x = bound.left;
		y = bound.bottom;
		// logo at bottom left
		if(mLogoPos == 2)
			y -= mLogo.getHeight() + margin;
		
		mScaleOverlay.setPoint(x, y);
	}
	
	/**
	 * The logo is centre-bound, so its centre is set half the texture in from the corner. For
	 * example, a 100 by 40 texture at position 3 in a 720 px map with margin 10 is centred at
	 * (660, 30). Visible zoom controls lift a bottom-right logo above them.
	 */
	private void setLogoPoint(Rect bound) {
		int tw = 0, th = 0;
		int x = 0, y = 0;
		tw = mLogo.getTexture().getWidth();
		th = mLogo.getTexture().getHeight();
		
		x = 0; y = 0;
		
		switch (mLogoPos) {
		case 1:
			x = bound.left + tw/2;
			y = bound.top + th/2;
			break;
			
		case 3:
			x = bound.right - tw/2;
			y = bound.top + th/2;
			break;
			
		case 2:
			x = bound.left + tw/2;
			y = bound.bottom - th/2;
			break;
			
		case 4:
			x = bound.right - tw/2;
			y = bound.bottom - th/2;
			View zoom = mMapView.getZoomControls();
			if(zoom != null && zoom.getVisibility() == View.VISIBLE)
				y = zoom.getTop() - this.getOverlayMargin()-th/2;
			break;
		}
		
		mLogo.setCenterPoint(x, y);
	}
	
	public int getOverlayMargin()
	{
		return (int) (MARGIN * mDensity);
	}
	
	public Rect getOverlayRect() {
		
		Rect bound = new Rect();
		
		int margin = (int) (MARGIN * mDensity);
		
		bound.left = margin;
		bound.right = mController.getWidth() - margin;
		bound.top = margin;
		bound.bottom = mController.getHeight() - margin;
		
		return bound;
	}
	
	/**
	 * A bound from the listener wins; with no listener, or a null result, the margin rectangle is
	 * used.
	 */
	public Rect getVisibilityBound() {
		Rect bound = null;
		if(mListener != null)
			bound = mListener.onOverlayVisibilityBound();
		
		if(bound == null)
			bound = getOverlayRect();
		
		return bound;
	}
	
	/**
	 * The last overlay, which is drawn on top, is asked first; the first visible one that returns
	 * true consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for(int i = mList.size()-1; i >= 0; i --) {
			Overlay overlay = mList.get(i);
			if(!overlay.isVisible())
				continue;
			
			if (overlay.onKeyDown(keyCode, event, mMapView))
				return true;
		}
		
		return false;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		for(int i = mList.size()-1; i >= 0; i --) {
			Overlay overlay = mList.get(i);
			if(!overlay.isVisible())
				continue;
			
			if (overlay.onKeyUp(keyCode, event, mMapView))
				return true;
		}

		return false;
	}

	/**
	 * Converts the tap to a GeoPoint once and tries the overlays, then the compass. The listener
	 * gets the overlay that consumed the tap, or null, but is not told when the compass consumed
	 * it.
	 */
	public boolean onSingleTapUp(MotionEvent event) {
		Point p = new Point((int)event.getX(), (int)event.getY());
		GeoPoint geo = mMapView.getProjection().fromPixels(p.x, p.y);
		for(int i = mList.size()-1; i >= 0; i --) {
			Overlay overlay = mList.get(i);
			if(!overlay.isVisible())
				continue;
			
			if (overlay.onTap(geo, mMapView))
			{
				if(mListener != null)
					mListener.onTouchOverlayUp(p, overlay);
				return true;
			}
		}
		
		if(mCompass.onTap(geo, mMapView))
			return true;

		if(mListener != null)
			mListener.onTouchOverlayUp(p, null);
		
		return false;
	}
	
	public boolean onLongPress(MotionEvent event) {
		Point p = new Point((int)event.getX(), (int)event.getY());
		GeoPoint geo = mMapView.getProjection().fromPixels(p.x, p.y);
		for(int i = mList.size()-1; i >= 0; i --) {
			Overlay overlay = mList.get(i);
			if(!overlay.isVisible())
				continue;
			
			if (overlay.onLongPress(geo, mMapView))
			{
				if(mListener != null)
					mListener.onTouchOverlayLongPress(p, overlay);
				return true;
			}
		}
		
		if(mCompass.onLongPress(geo, mMapView))
			return true;

		if(mListener != null)
			mListener.onTouchOverlayLongPress(p, null);
		
		return false;
	}
	
	
	/**
	 * Uses the same order and compass fallback, but with no listener callback.
	 */
	public boolean onTouchEvent(MotionEvent event) {	
		for (int i = mList.size() - 1; i >= 0; --i) {
			Overlay overlay = mList.get(i);
			
			if(!overlay.isVisible())
				continue;
			
			if (overlay.onTouchEvent(event, mMapView))
				return true;
		}
		
		if(mCompass.onTouchEvent(event, mMapView))
			return true;
		
		return false;
	}
}
