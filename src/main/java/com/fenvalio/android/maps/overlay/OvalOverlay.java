/*
 * Draws an oval fitted to a geographic bound by handing a PlaneOption and a GeoBound to the
 * renderer's drawOval on the non-shadow pass; nothing is drawn until setGeoBound has received a
 * non-null bound.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoBound;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.PlaneOption;

import javax.microedition.khronos.opengles.GL10;

public final class OvalOverlay extends Overlay
{
	private PlaneOption mOption;
	private GeoBound    mBound;

	public OvalOverlay()
	{
		mOption = new PlaneOption();

		//默认边界色
		mOption.setStrokeColor(0xffff00);
		//默认边界线宽度为无
		mOption.setStrokeWidth(0);
	}

	//设置椭圆属性
	public void setOption(PlaneOption option)
	{
		mOption = option;
	}

	//获取椭圆属性
	public PlaneOption getOption()
	{
		return mOption;
	}
	
	//设置地理坐标范围
	public void setGeoBound(GeoBound bound)
	{
		if (bound != null)
		{	
			mBound = bound;
		}
	}
	
	//获取地理坐标范围
	public GeoBound getGeoBound()
	{
		return mBound;
	}
	
	public void draw(GL10 gl, MapView mapView, boolean shadow)
	{
		if (shadow)
		{
			return;
		}
		
		// setOption accepts null, so a null option also skips drawing.
		if (mOption == null || mBound == null)
		{
			return;
		}
		
		mapView.getMapViewRender().drawOval(gl, mOption, mBound);
	}
}
