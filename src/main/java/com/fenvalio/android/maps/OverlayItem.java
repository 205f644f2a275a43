/*
 * Holds one map item: a fixed point, title and snippet, plus an optional marker drawable whose
 * look is picked from pressed, selected and focused flags. getStates turns the flag bits into
 * Android state attributes, and getMarker applies them only long enough to read the matching
 * drawable.
 */
package com.fenvalio.android.maps;

import android.graphics.drawable.Drawable;

import com.fenvalio.maps.GeoPointEx;

public class OverlayItem {
	/**
	 * Bit flags combined into the stateBitset passed to getMarker; NORMAL means no bits set.
	 */
	public static final int ITEM_STATE_FOCUSED_MASK = 4;
	public static final int ITEM_STATE_NORMAL_MASK = 0;
	public static final int ITEM_STATE_PRESSED_MASK = 1;
	public static final int ITEM_STATE_SELECTED_MASK = 2;
	protected final GeoPoint mPoint;
	
	protected final String mSnippet;
	protected final String mTitle;

	protected Drawable mMarker;
	
	public OverlayItem(GeoPoint geopoint, String title, String snippet){
		// The point is copied, and null inputs become (0, 0) and empty strings, so the getters
		// never return null.
		if(geopoint != null)
			mPoint = new GeoPoint(geopoint.getLatitudeE6(), geopoint.getLongitudeE6());
        else
        	mPoint = new GeoPoint(0, 0);
		
		if(title != null)
			mTitle = new String(title);
		else
			mTitle = new String();
		
		if(snippet != null)
			mSnippet = new String(snippet);
		else
			mSnippet = new String();
	}
	
	public void setMarker(Drawable drawable) {
		mMarker = drawable;
	}
	
	public Drawable getMarker(int stateBitset){
		if (mMarker == null)
			return null;
		
		int prestate[] = mMarker.getState();
		int _states[] = getStates(stateBitset);
	
		// The marker's own state is saved, swapped for the requested one to read getCurrent, then
		// put back, so a marker shared by many items keeps its shown state.
		mMarker.setState(_states);
		Drawable _drawable = mMarker.getCurrent();
		mMarker.setState(prestate);
	
		return _drawable;
	}
	
	/**
	 * 取得当前点
	 * 
	 * @return mPoint 类型：GeoPoint
	 */
	public GeoPoint getPoint() {
		return mPoint;
	}
	
	/**
	 * 取得标题Title
	 * 
	 * @return mTitle 类型：String
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 取得描述信息Snippet
	 * 
	 * @return mSnippet 类型：String
	 */
	public String getSnippet() {
		return mSnippet;
	}

	public String routableAddress() {
		// Joins the two coordinates read through GeoPointEx with a comma, getdX first.
		return GeoPointEx.getdX(mPoint) + "," + GeoPointEx.getdY(mPoint);
	}
	
	private static int[] getStates(int stateMask){
		// Pressed, selected and focused are added in that order and the array is trimmed to the
		// count; mask 5 gives [state_pressed, state_focused], and mask 0 gives an empty array.
		int ret[] = new int[3];
		int i = 0;
		
		if ((stateMask & ITEM_STATE_PRESSED_MASK) != 0){
			ret[i] = android.R.attr.state_pressed;
			i++;
		}
		if ((stateMask & ITEM_STATE_SELECTED_MASK) != 0){
			ret[i] = android.R.attr.state_selected;
			i++;
		}
		if ((stateMask & ITEM_STATE_FOCUSED_MASK) != 0){
			ret[i] = android.R.attr.state_focused;
			i++;
		}
		
		int[] states = new int[i];
		for ( int c = 0; c < i; c++){
			states[c] = ret[c];
		}
		
		return states;
	}
}
