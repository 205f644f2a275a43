/*
 * Coordinate pair, fixed once built, plus an optional Paint; MapView strokes each path with its
 * first point's paint.
 */
package cn.com.solvitro.maplibrary.model;

import android.graphics.Paint;

/**
 * 地图点: x为经度, y为纬度; paint为绘制它所在线段的画笔
 */
public class MapPoint {
    private double x;
    private double y;
    private Paint paint;

    public MapPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
