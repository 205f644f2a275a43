package com.fenvalio.android.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.Overlay.RenderManager;
import com.fenvalio.android.Overlay.TextManager;
import com.fenvalio.android.maps.renderoption.ArcOption;
import com.fenvalio.android.maps.renderoption.CircleArcOption;
import com.fenvalio.android.maps.renderoption.CircleOption;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.android.maps.renderoption.FontOption;
import com.fenvalio.android.maps.renderoption.LineOption;
import com.fenvalio.android.maps.renderoption.PlaneOption;
import com.fenvalio.maps.AndroidJni;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text, icons, lines and shapes for overlays; each GeoPoint or GeoBound overload projects to
 * screen pixels with the map's current projection, then hands off to the pixel overload.
 */
public class MapViewRender {
	private MapView mMapView = null;

	public MapViewRender(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * 绘制文字 （geo点）
	 * 
	 * @param gl
	 * @param param
	 * @param text
	 * @param geoPos
	 */
	public void drawText(GL10 gl, FontOption param, String text, GeoPoint geoPos) {
		// Null or empty text draws nothing and creates no texture.
		if (text == null || text.length() == 0) {
			return;
		}
		Projection proj = mMapView.getProjection();
		Point textPos = proj.toPixels(geoPos, null);
		drawText(gl, param, text, textPos);
	}

	/**
	 * 绘制文字 （point点）
	 * 
	 * @param gl
	 * @param param
	 * @param text
	 * @param pos
	 */
	public void drawText(GL10 gl, FontOption param, String text, Point pos) {
		if (text == null || text.length() == 0) {
			return;
		}
		TextManager.TextTexture textTex = null;
		// The cached texture is looked up by the font option and the text, so another label with
		// the same option gets its own texture.
		textTex = RenderManager.mTextManager.isExistTexture(param, text);
		if (textTex == null)
			textTex = RenderManager.mTextManager.createTexture(param, text);
		// The option turns the anchor into the texture's top-left corner. The anchor itself is
		// also passed on, together with the rotation.
		Point topLeftPos = param.getTopLeft(textTex, pos.x, pos.y);
		RenderManager.mTextManager.drawText(textTex, topLeftPos, pos,	param.getTextRotate());
	}
	
	/**
	 * 绘制图标 geo点
	 * @param gl
	 * @param option
	 * @param drawable
	 * @param geoPos
	 */
	public void drawDrawable(GL10 gl, DrawableOption option ,Drawable drawable, GeoPoint geoPos) {
		if(option == null || drawable == null || geoPos == null)
			return;
		Projection proj = mMapView.getProjection();
		Point textPos = proj.toPixels(geoPos, null);
		drawDrawable(gl, option, drawable, textPos);
	}
	
	/**
	 * 绘制图标 point点
	 * @param gl
	 * @param option
	 * @param drawable
	 * @param src
	 */
	public void drawDrawable(GL10 gl, DrawableOption option ,Drawable drawable, Point src) {
		if(option == null || drawable == null || src == null)
			return;
		RenderManager.mDrawableManager.drawDrawable(gl, drawable, option, src.x, src.y);
	}
	
	/**
	 * 绘制 折线
	 * 
	 * @param gl
	 * @param option
	 * @param POIArrayList
	 */
	public void drawPolyLine(GL10 gl, LineOption option, ArrayList<GeoPoint> POIArrayList) {
		// Fewer than two points, or any null point, draws nothing. The option is not null-checked.
		if(POIArrayList == null || POIArrayList.size() < 2 || POIArrayList.contains(null))//去除点异常
			return;
		Projection proj = mMapView.getProjection();
		// Each consecutive pair is drawn as its own dotted segment, so n points give n-1 segments.
		if(option.isDottedLine()) {
			//draw dotts line
			for(int i = 0; i < POIArrayList.size() - 1; ++i) {
				RenderManager.drawDottedLine(
						RenderManager.PosInfoPointDishLine(proj, POIArrayList.get(i), POIArrayList.get(i+1)),
						option.getStrokeWidth(), option.getStrokeColor(), option.getIntervals());
			}
		} else {
			//draw line
			int[] linePosInfo = RenderManager.PosInfoPoint(proj, POIArrayList);
			RenderManager.drawLine(linePosInfo, option.getStrokeWidth(), option.getStrokeColor());
		}
	}
	
	/**
	 * 绘制多边形, 矢量绘制，首尾相连
	 * 
	 * @param gl
	 * @param option
	 * @param POIArrayList
	 */
	public void drawPolygon(GL10 gl, PlaneOption option, ArrayList<GeoPoint> POIArrayList) {
		// Same guard as drawPolyLine: at least two points, none of them null.
		if(POIArrayList == null || POIArrayList.size() < 2 || POIArrayList.contains(null)) //去除点异常
			return;
		Projection proj = mMapView.getProjection();
		//fill polygon
		int[] pInfo = RenderManager.PosInfoPoint(proj, POIArrayList);
		// Built from the already projected pInfo and drawn after the open outline as the closing
		// stroke.
		int[] linePosInfo = RenderManager.PosInfoPointDishLine(proj, POIArrayList, pInfo);
		
		// The fill is issued before the outline, so the stroke stays on top. The ARGB fill colour
		// is split into separate channels for the native call.
		int a =  Color.alpha(option.getFillColor());
		AndroidJni.OpenglPolygon(pInfo, Color.red(option.getFillColor()),
				Color.green(option.getFillColor()), Color.blue(option.getFillColor()), a);
		if(option.isDottedLine()) {
			//draw dotts line
			for(int i = 0; i < POIArrayList.size() - 1; ++i) { 
				RenderManager.drawDottedLine(
						RenderManager.PosInfoPointDishLine(proj, POIArrayList.get(i), POIArrayList.get(i+1)), 
						option.getStrokeWidth(), option.getStrokeColor(), option.getIntervals());
			}
			//draw closed curve
			RenderManager.drawDottedLine(linePosInfo, option.getStrokeWidth(), option.getStrokeColor(), option.getIntervals());
		} else {
			//draw line
			RenderManager.drawLine(pInfo, option.getStrokeWidth(), option.getStrokeColor());
			//draw closed curve
			RenderManager.drawLine(linePosInfo, option.getStrokeWidth(), option.getStrokeColor());
		}
	}

	/**
	 * 绘制圆 （geo点）
	 * 
	 * @param gl
	 * @param option
	 * @param center
	 * @param radius
	 */
	public void drawRound(GL10 gl, CircleOption option, GeoPoint center,
			int radius) {
		// A negative radius is skipped, but zero passes through.
		if(option == null || center == null || radius < 0)
			return;
		Projection proj = mMapView.getProjection();
		Point areaPos = proj.toPixels(center, null);
		// Metres become pixels at the equator scale, and the cast truncates, so 2.7 px becomes 2
		// px.
		int radiusPix = (int) proj.metersToEquatorPixels(radius);
		drawRound(gl, option, areaPos, radiusPix);
	}
	
	/**
	 * 绘制圆 （point点）
	 * 
	 * @param gl
	 * @param option
	 * @param center
	 * @param radius
	 */
	public void drawRound(GL10 gl, CircleOption option, Point center,
			int radius) {
		// The fill goes before the stroke. This overload null-checks nothing.
		RenderManager.fillRound(center, radius, option.getFillColor());
		RenderManager.drawRound(center, radius, option.getStrokeWidth(), option.getStrokeColor());
	}

	/**
	 * 绘制圆弧 （geo点）
	 * @param gl
	 * @param option
	 * @param center
	 * @param radius
	 */
	public void drawCircleArc(GL10 gl, CircleArcOption option, GeoPoint center,
			int radius) {
		// Unlike drawRound, the radius is not checked here.
		if(option == null || center == null)
			return;
		Projection proj = mMapView.getProjection();
		Point areaPos = proj.toPixels(center, null);
		int radiusPix = (int) proj.metersToEquatorPixels(radius);
		drawCircleArc(gl, option, areaPos, radiusPix);
	}
	
	/**
	 * 绘制圆弧 （point点）
	 * @param gl
	 * @param option
	 * @param center
	 * @param radius
	 */
	public void drawCircleArc(GL10 gl, CircleArcOption option, Point center,
			int radius) {
		// The wedge is filled only when useCenter is set; the arc stroke is always drawn.
		if (option.getUseCenter()) {
			RenderManager.fillRoundArc(center.x, center.y, radius, option.getFillColor(), option.getStartAngle(), option.getSweepAngle());
		}
		RenderManager.drawRoundArc(center.x, center.y, radius, option.getStrokeWidth(), option.getStrokeColor(), option.getStartAngle(), option.getSweepAngle());
	}

	/**
	 * 绘制椭圆 （GeoBound）
	 * @param gl
	 * @param option
	 * @param geoBound
	 */
	public void drawOval(GL10 gl, PlaneOption option, GeoBound geoBound) {
		if(option == null || geoBound == null)
			return;
		Projection proj = mMapView.getProjection();
		// These are the bottom-left and top-right geo corners. The Rect is built from their
		// projected pixels as they come, without sorting.
		GeoPoint geoTextePos1 = new GeoPoint(geoBound.getBottom(),geoBound.getLeft());
		GeoPoint geoTextePos2 = new GeoPoint(geoBound.getTop(),geoBound.getRight());
		Point p1 = proj.toPixels(geoTextePos1,null);
		Point p2 = proj.toPixels(geoTextePos2,null);
		drawOval(gl, option, new Rect(p1.x, p1.y, p2.x, p2.y));
	}
	
	/**
	 * 绘制椭圆 （rect）
	 * @param gl
	 * @param option
	 * @param src
	 */
	public void drawOval(GL10 gl, PlaneOption option, Rect src) {
		if(option == null || src == null)
			return;
		RenderManager.fillEllipse(src.left, src.top, src.right, src.bottom, option.getFillColor());
		RenderManager.drawEllipse(src.left, src.top, src.right, src.bottom, option.getStrokeWidth(), option.getStrokeColor());
	}
	
	/**
	 * 绘制圆弧 （geo）
	 * @param gl
	 * @param option
	 * @param geoBound
	 */
	public void drawArc(GL10 gl, ArcOption option, GeoBound geoBound) {
		if(option == null || geoBound == null)
			return;
		Projection proj = mMapView.getProjection();
		// Equal spans are drawn as a circle. The radius is the vertical pixel distance from the
		// centre to the bottom edge, and the square Rect sends the call down the round path of the
		// Rect overload.
		if(geoBound.mLongSpanE6 == geoBound.mLatSpanE6) {
			GeoPoint geoTextePos1 = new GeoPoint(geoBound.getBottom(), geoBound.mGeoCenter.getLongitudeE6());
			Point p1 = proj.toPixels(geoTextePos1, null);
			Point pGeoCenter  = proj.toPixels(geoBound.mGeoCenter, null);
			int radiusPix = Math.abs(pGeoCenter.y - p1.y);
			drawArc(gl, option, new Rect(pGeoCenter.x - radiusPix, pGeoCenter.y - radiusPix, pGeoCenter.x + radiusPix, pGeoCenter.y + radiusPix));
		} else {
			GeoPoint geoTextePos1 = new GeoPoint(geoBound.getBottom(),geoBound.getLeft());
			GeoPoint geoTextePos2 = new GeoPoint(geoBound.getTop(),geoBound.getRight());
			Point p1 = proj.toPixels(geoTextePos1, null);
			Point p2 = proj.toPixels(geoTextePos2, null);
			drawArc(gl, option, new Rect(p1.x, p1.y, p2.x, p2.y));
		}
	}
	
	/**
	 * 绘制圆弧 （rect）
	 * @param gl
	 * @param option
	 * @param src
	 */
	public void drawArc(GL10 gl, ArcOption option, Rect src) {
		// A square Rect draws a round arc. For example, Rect(10,20,110,120) gives centre (60,70)
		// and radius 50. Any other Rect draws an elliptical arc.
		if(src.width() == src.height()) {
			if(option.getUseCenter()) {
				RenderManager.fillRoundArc(src.left + src.width() / 2, src.top + src.height() / 2, src.width() / 2, option.getFillColor(), option.getStartAngle(), option.getSweepAngle());
			}
			RenderManager.drawRoundArc(src.left + src.width() / 2, src.top + src.height() / 2, src.width() / 2, option.getStrokeWidth(), option.getStrokeColor(), option.getStartAngle(), option.getSweepAngle());
		} else {
			if(option.getUseCenter()) {
				RenderManager.fillEllipseArc(src.left, src.top, src.right, src.bottom, option.getFillColor(), option.getStartAngle(), option.getSweepAngle());
			}
			RenderManager.drawEllipseArc(src.left, src.top, src.right, src.bottom, option.getStrokeWidth(), option.getStrokeColor(), option.getStartAngle(), option.getSweepAngle());
		}
	}
}
