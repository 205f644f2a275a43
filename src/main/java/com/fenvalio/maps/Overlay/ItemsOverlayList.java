/*
 * Keeps a sorted view over an adapter's overlay items, plus the focus and tap state for them.
 * notifyDataSetChanged rebuilds a list of adapter indices ordered north to south, then west to
 * east. Hit testing and span calculations read that list, so they reflect the items as of its last
 * rebuild. Taps snap to the first hit found in reverse sort order and update the focus id, which
 * the adapter hears about through onFocusChanged.
 */
package com.fenvalio.maps.Overlay;

import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemsOverlayList {
	private ItemsOverlayAdapter mAdapter = null;
	/**
	 * Holds adapter indices in sorted order. getSortIndex maps a sorted position to an adapter
	 * index.
	 */
	private ArrayList<Integer> mSort = null;
	
	private boolean mFocusable = true;
	/**
	 * -1 means nothing is focused.
	 */
	private int mFocusID = -1;
	/**
	 * When true, a tap on empty space keeps the current focus.
	 */
	private boolean mFocusAlways = true;
	
	public ItemsOverlayList(ItemsOverlayAdapter adapter) {
		mAdapter = adapter;
	}
	
	public void notifyDataSetChanged(){
		// The size is read before clearing. With no items the list stays empty, or null if it was
		// never built.
		int size = this.getSize();
		clear();
		if(size==0)
			return;
		if(mSort==null)
			mSort = new ArrayList<Integer>(size);
		for (int i = 0; i < size; i++) {
			mSort.add(i);
        }
		if (mAdapter == null) return;
		Comparator<Integer> comparator = new Comparator<Integer>(){
			public int compare(Integer object1,Integer object2) {
				GeoPoint point1= getItem(object1).getPoint();
				GeoPoint point2= getItem(object2).getPoint();
				// A higher latitude sorts first, and ties go to the lower longitude. For example,
				// (40N,116E) comes before (39N,117E), and (39N,116E) comes before (39N,117E).
				if(point1.getLatitudeE6()>point2.getLatitudeE6())
					return -1;
				else if(point1.getLatitudeE6()<point2.getLatitudeE6())
					return 1;
				else if(point1.getLongitudeE6()<point2.getLongitudeE6())
					return -1;
				else if(point1.getLongitudeE6()==point2.getLongitudeE6())
					return 0;
				return 1;
			}
		};
		Collections.sort(mSort, comparator);
	}
	
	public void clear(){
		if(mSort!=null){
			mSort.clear();
		}
	}

	private int getSize(){
		return mAdapter == null ? 0 : mAdapter.getItemCount();
	}
	
	private OverlayItem getItem(int i){
		return mAdapter == null ? null : mAdapter.getItemObject(i);
	}
	
	public int getSortIndex(int index){
		if(mSort==null)
			return -1;
		// An out-of-range position returns -1, just as a never-built list does.
		if(index<0||index>=mSort.size())
			return -1;
		return mSort.get(index);
	}
	
	public int getItemID(Object object){
		int size = this.getSize();
		for (int i = 0; i < size; i++) {
			// A linear scan using equals. It returns the adapter index, not the sorted position.
			if(object.equals(getItem(i)))
				return i;
        }
		return -1;
	}
	
	protected int getSpanE6(boolean latitude){
		if(getSize()==0)
			return 0;
		// The span is max minus min over the sorted items, so a single item gives 0.
		int nmin=Integer.MAX_VALUE,nmax=Integer.MIN_VALUE;
		int coordinate;
		for(int n : mSort){
			GeoPoint point = getItem(n).getPoint();
			if(latitude)
				coordinate = point.getLatitudeE6();
			else
				coordinate = point.getLongitudeE6();
			if(coordinate<nmin)
				nmin = coordinate;
			if(coordinate>nmax)
				nmax = coordinate;
		}
		return nmax - nmin;
	}
	
	public void setFocusable(boolean hasFocus) {
		this.mFocusable = hasFocus;
	}

	public boolean getFocusable() {
		return this.mFocusable;
	}

	public void showFocusAlways(boolean hasFocus) {
		this.mFocusAlways = hasFocus;
	}

	public boolean getFocusAlways() {
		return this.mFocusAlways;
	}
	
	public Object getFocusItem(){
		return getItem(mFocusID);
	}
	
	public int getFocusID(){
		return mFocusID;
	}
	
	public void setFocusID(int id){
		// Setting the same id does nothing. The adapter hears the old and new ids before the field
		// changes.
		if(mFocusID==id)
			return;
		if (mAdapter != null) {
			mAdapter.onFocusChanged(mFocusID, id);
		}
		mFocusID = id;
	}
	
	public GeoPoint getCenter(){
		GeoPoint point;
		// Uses the focused item's point and falls back to item 0 when that point is null.
		point = getItem(mFocusID).getPoint();
		if (point == null) {
			point = getItem(0).getPoint();
		}
    	return point;
	}
	
	public int getLonSpanE6(){
		return getSpanE6(false);
	}
	
	public int getLatSpanE6(){
		return getSpanE6(true);
	}
	
	public boolean onTap(Point screenPos, MapView mapView){
		int id = onSnapToItem(screenPos, null, mapView);
		
		boolean b=false;
		// A miss clears the focus only when focus-always is off. The return is true only for a
		// hit.
		if (id == -1 && !getFocusAlways()) {
			setFocusID(id);
		} else if (id != -1) {
			setFocusID(id);
			b = true;
		}
		return b;
	}
	
	public int onSnapToItem(Point clickScreenPos,Point mapPos,MapView mapView) {
		Projection projection = mapView.getProjection();
		int size = getSize();
		// Walks sorted positions from last to first, so the southernmost (then easternmost) item
		// is tested first and the first hit wins.
		for (int i = size-1; i >= 0; i--) {
			int it = getSortIndex(i);
			if(it<0)
				continue;
			GeoPoint geoPoint = getItem(it).getPoint();
			if(geoPoint==null)
				continue;
			Point point = projection.toPixels(geoPoint,null);
			// A marker texture is built from each item's first marker and tested against the
			// item's projected pixel position.
			UtilTextureBase marker =new UtilTextureDrawable(null,getItem(it).getMarker(0),UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
			if(marker!=null&&marker.isTap(point, clickScreenPos)){
				// mapPos is optional. When given, it receives the hit item's screen pixel.
				if(mapPos!=null){
					mapPos.x=point.x;
					mapPos.y=point.y;
				}
				return it;
			}
				
		}
		return -1;
	}
}
