/*
 * Draws a polyline by passing a LineOption and a vertex list to the renderer's drawPolyLine on the
 * non-shadow pass, after setPoints has accepted a list.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.LineOption;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class PolylineOverlay extends Overlay
{
	//折线相关属性
	private LineOption mOption;
	
	//折线顶点
	private ArrayList<GeoPoint> mPoints;

	public PolylineOverlay()
	{
		mOption = new LineOption();		
	}
	
	//设置折线相关属性
	public void setOption(LineOption option)
	{
		mOption = option;
	}
	
	//获取折线相关属性
	public LineOption getOption()
	{
		return mOption;
	}
	
	//设置折线顶点
	public void setPoints(ArrayList<GeoPoint> points)
	{
		if (points == null)
		{
			return;
		}
		
		//折线顶点数应该在[2, 10000]之间
		if (points.size() < 2 || points.size() > 10000)
		{
			return;
		}
		//折线顶点中不应该包含null值
		if (points.contains(null))
		{
			return;
		}
		
		// A null list, a list with fewer than 2 or more than 10000 points, or a list with a null
		// entry returns earlier and keeps the previous points. The accepted list is held by
		// reference, so the caller's later edits are drawn.
		mPoints = points;
	}
	
	//获取折线顶点
	public ArrayList<GeoPoint> getPoints()
	{
		return mPoints;
	}
	
	public void draw(GL10 gl, MapView mapView, boolean shadow)
	{
		if (shadow)
		{
			return;
		}
		
		// setOption accepts null, and a null option skips drawing.
		if (mPoints == null || mOption == null)
		{
			return;
		}
		
		mapView.getMapViewRender().drawPolyLine(gl, mOption, mPoints);
	}
}
