/*
 * Draws a text label at a geographic point by passing a FontOption, the string and the point to
 * the renderer's drawText on the non-shadow pass, once text and a position are set.
 */
package com.fenvalio.android.maps.overlay;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.renderoption.FontOption;

import javax.microedition.khronos.opengles.GL10;

public final class TextOverlay extends Overlay
{
	private FontOption   mOption;
	
	//标注文本
	private String mText;
	
	//标注位置
	private GeoPoint mPoint;
	
	public TextOverlay()
	{
		mOption = new FontOption();		
	}
	
	//设置文本绘制属性
	public void setOption(FontOption option)
	{
		mOption = option;
	}
	
	//获取文本绘制属性
	public FontOption getOption()
	{
		return mOption;
	}
	
	//设置位置
	public void setGeoPoint(GeoPoint point)
	{
		// Unlike setText, null is accepted here, and a null point makes draw skip the label until
		// a new point is set.
		mPoint = point;
	}
	
	//获取位置
	public GeoPoint getGeoPoint()
	{
		return mPoint;
	}

	//设置文本
	public void setText(String text)
	{
		if (text != null)
		{
			mText = text;
		}
	}
	
	//获取文本
	public String getText()
	{
		return mText;
	}
	
	public void draw(GL10 gl, MapView mapView, boolean shadow)
	{				
		if (shadow)
		{
			return;
		}

		// Nothing is drawn until setText has received a non-null string.
		if (mPoint == null || mText == null || mOption == null)
		{
			return;
		}

		mapView.getMapViewRender().drawText(gl, mOption, mText, mPoint);
	}
}
