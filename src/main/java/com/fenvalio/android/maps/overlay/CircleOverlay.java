/*
 * Draws a circle on the map by passing a CircleOption, a center GeoPoint and an integer radius to
 * the map view's renderer during the non-shadow pass; nothing is drawn until a center has been
 * set.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.CircleOption;

import javax.microedition.khronos.opengles.GL10;

public class CircleOverlay extends Overlay
{
	private CircleOption mOption;
	
	//圆半径
	private int mRadius;
	
	//圆中心
	private GeoPoint mCenter;
	
	public CircleOverlay()
	{
		mOption = new CircleOption();
		//默认边界色
		mOption.setStrokeColor(0xffff00);
		//默认边界线宽度为0
		mOption.setStrokeWidth(0);
		
		//半径默认为0
		mRadius = 0;
	}
	
	//设置圆相关属性
	public void setOption(CircleOption option)
	{
		mOption = option;
	}
	
	//获取圆相关属性
	public CircleOption getOption()
	{
		return mOption;
	}
	
	//设置圆中心
	public void setCenter(GeoPoint point)
	{
		if (point != null)
		{
			mCenter = point;
		}
	}
	
	//获取圆中心
	public GeoPoint getCenter()
	{
		return mCenter;
	}

	//设置圆半径
	public void setRadius(int radius)
	{
		// Negative values are ignored and keep the previous radius, so the radius never drops
		// below zero; the default is 0.
		if (radius >= 0)
		{
			mRadius = radius;
		}
	}
	
	//获取圆半径
	public int getRadius()
	{
		return mRadius;
	}
	
	public void draw(GL10 gl, MapView mapView, boolean shadow)
	{
		if (shadow)
		{
			return;
		}
		
		// setOption accepts null, so a null option makes draw skip the circle, just as a missing
		// center does.
		if (mCenter == null || mOption == null)
		{
			return;
		}
		
		mapView.getMapViewRender().drawRound(gl, mOption, mCenter, mRadius);
	}
}
