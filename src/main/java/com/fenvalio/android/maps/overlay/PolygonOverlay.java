/*
 * Draws a filled polygon by giving a PlaneOption and a vertex list to the renderer's drawPolygon
 * on the non-shadow pass. setPoints checks a list before storing it, and draw repeats basic null
 * and size checks before rendering.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.PlaneOption;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class PolygonOverlay extends Overlay
{
	//多边形相关属性
	private PlaneOption mOption;
	
	//多边形顶点
	private ArrayList<GeoPoint> mPoints;

	public PolygonOverlay()
	{
		mOption = new PlaneOption();
		//默认边界色
		mOption.setStrokeColor(0xffff00);
		//默认边界线宽度为0
		mOption.setStrokeWidth(0);
	}

	//设置多边形相关属性
	public void setOption(PlaneOption option)
	{
		mOption = option;
	}
	
	//获取多边形相关属性
	public PlaneOption getOption()
	{
		return mOption;
	}
	
	//设置多边形顶点
	public void setPoints(ArrayList<GeoPoint> points)
	{
		if (points == null)
		{
			return;
		}
		
		//多边形顶点数应该在[3, 10000]之间
		if (points.size() <= 2 || points.size() > 10000)
		{
			return;
		}
		//多变形顶点中不应该包含null值
		if (points.contains(null))
		{
			return;
		}
		//同一顶点对象不应重复出现
		for (int i = 0; i < points.size(); i++)
		{
			for (int j = i + 1; j < points.size(); j++)
			{
				// Uses reference equality, so only the same GeoPoint object appearing twice
				// rejects the list; distinct objects with equal coordinates pass. The nested loop
				// compares every pair, about 50 million comparisons at the 10000-vertex limit.
				if (points.get(i) == points.get(j))
				{
					return;
				}
			}
		}
		// Any failed check returns earlier and keeps the previous vertices. The list is stored by
		// reference, so later edits by the caller show up at draw time.
		mPoints = points;
	}
	
	//获取多边形顶点
	public ArrayList<GeoPoint> getPoints()
	{
		return mPoints;
	}
	
	public void draw(GL10 gl, MapView mapView, boolean shadow)
	{
		// Runs before the shadow check, so the base overlay draw happens on both passes.
		super.draw(gl, mapView, shadow);
		
		if (shadow)
		{
			return;
		}
		
		// Like the other overlays, no option draws nothing.
		if (mPoints == null || mOption == null || mPoints.size() < 2 || mPoints.contains(null))
		{
			return;
		}
		
		mapView.getMapViewRender().drawPolygon(gl, mOption, mPoints);
	}
}
