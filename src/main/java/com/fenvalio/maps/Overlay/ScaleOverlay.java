/*
 * Draws a scale bar: a distance label plus a bracket-shaped line whose length matches that
 * distance on screen. The starting distance is half the table entry for the current zoom level,
 * and it is halved until the bar fits within a third of the view width. The line is drawn twice, a
 * wide white pass and then a narrower grey one on top.
 */
package com.fenvalio.maps.Overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;

import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureString;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * 显示比例尺
 *
 */
public class ScaleOverlay extends Overlay {
    final static private int FONT_SIZE = 14;    //比例尺字体大小
    final static private int FONT_STROKE = 2;    //比例尺字体描边大小
    final static private int[] FONT_COLORS = {0xFF505050};    //比例尺字体颜色
    final static private int[] FONT_STROKE_COLORS = {Color.WHITE};    //比例尺字体描边颜色

    /**
     * Maximum label texture width, scaled by density in the constructor.
     */
    final static private int SCALE_MAX_WIDTH = 200;    //比例尺显示的最大长度
    final static private int LINE_HEIGHT = 5;    //比例尺线的高度

    /**
     * One entry per drawing pass, paired by index with LINE_COLORS: 4 white first, then 2 grey.
     */
    final static private int[] LINE_WIDTHS = {4, 2};    //比例尺线宽度
    final static private int[] LINE_COLORS = {Color.WHITE, 0xFF505050};    //比例尺颜色

    private Point mPoint;
    private float mDensity = 1;    //屏幕像素密度
    /**
     * Indexed by zoom level minus one, with 18 entries for levels 1 to 18.
     */
    private final int[] mFixedScale = {3200000, 1600000, 800000, 400000, 200000,
            100000, 46000, 24000, 12000, 8000, 4000, 2000, 1000, 500, 250,
            120, 60, 30};    //比例尺对照表
    protected UtilTextureString mDrawable;    //纹理显示文字区

    public ScaleOverlay(Context context) {
        mDensity = DeviceInfo.getResDensity(context);

        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        //初始化字符串类型
        mDrawable = new UtilTextureString(typeface, (int) (FONT_SIZE * mDensity),
                FONT_COLORS, null, (int) (SCALE_MAX_WIDTH * mDensity), 1,
                UtilTextureBase.BoundType.BOUND_TYPE_LEFTBOTTOM, (int) (FONT_STROKE * mDensity), FONT_STROKE_COLORS);
    }

    public void setPoint(int x, int y) {
        if (mPoint == null) {
            mPoint = new Point();
        }
        mPoint.x = x;
        mPoint.y = y;
    }

    public void onRemoved() {
        if (mDrawable != null) {
            // The texture is released and nulled, and draw checks for null before use.
            mDrawable.Release();
            mDrawable = null;
        }
        super.onRemoved();
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        if (!isVisible()||shadow) return;
        if(mDrawable==null||mPoint==null)
        	return;
        int zoom = mapView.getZoomLevel();    //获取当前缩放级别
        // For example, zoom 5 gives 200000 / 2 = 100000 m.
        int dis = mFixedScale[zoom-1]/2;    //获取当前级别图上距离
        float pxDis = mapView.getProjection().metersToEquatorPixels(dis);
        int MapWidth = mapView.getWidth()/3;
        // Halves both values until the bar fits. For example, 900 px against a 360 px limit goes
        // to 450 px and then 225 px, with the distance going 100000, 50000, 25000, so the label
        // reads "25km".
        while(pxDis>MapWidth)
        {
        	pxDis/=2;
        	dis/=2;
        }
        String disForView;
        // Integer division truncates. 1500 shows "1km", and exactly 1000 shows "1000m".
        if (dis>1000) {
        	disForView = String.format(Locale.getDefault(), "%dkm", dis/1000);
        }else {
        	disForView = String.format(Locale.getDefault(), "%dm", dis);
        }
        mDrawable.setTitle(disForView);    //设置文本内容
        
        // The label is offset from mPoint by the raw line width and height constants, placing it
        // above the line.
        int x = mPoint.x+LINE_WIDTHS[0];
        int y = mPoint.y-LINE_WIDTHS[0]-LINE_HEIGHT;
        mDrawable.DrawTexture(gl, x, y, 0);
        drawLine(gl, mapView, (int)pxDis);
    }

    private void drawLine(GL10 gl, MapView mapView, int len) {
        int height = (int) (LINE_HEIGHT * mDensity);
        int[] linePoints = new int[4];

        // The line starts half the outer width inside mPoint, and Xmax is len pixels to the right.
        int x = mPoint.x + LINE_WIDTHS[0]/2;
        int Xmax = x + len;    //线的最右端的X坐标
        int y = mPoint.y - LINE_WIDTHS[0]/2;
        // Each pass draws the bottom line and two end ticks rising height pixels. The wider white
        // pass goes first, so the grey line sits on top of it.
        for (int i = 0; i < LINE_WIDTHS.length; i++) {
        	int width = (int) (LINE_WIDTHS[i] * mDensity);
        	int r = Color.red(LINE_COLORS[i]);
        	int g = Color.green(LINE_COLORS[i]);
        	int b = Color.blue(LINE_COLORS[i]);
        	int a = Color.alpha(LINE_COLORS[i]);

        	linePoints[0] = x;
        	linePoints[1] = y;
        	linePoints[2] = Xmax;
        	linePoints[3] = y;    //底线
        	AndroidJni.OpenglPolyline(linePoints, width,
        			r, g, b, a);
        	linePoints[0] = x;
        	linePoints[1] = y - height;
        	linePoints[2] = x;
        	linePoints[3] = y;    //左端线
        	AndroidJni.OpenglPolyline(linePoints, width,
        			r, g, b, a);
        	linePoints[0] = Xmax;
        	linePoints[1] = y - height;
        	linePoints[2] = Xmax;
        	linePoints[3] = y;    //右端线
        	AndroidJni.OpenglPolyline(linePoints, width,
        			r, g, b, a);
        }
    }
}
