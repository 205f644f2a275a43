// Stand-in for the map SDK's native shape renderer: it projects points as the engine would take
// them and draws nothing.
package com.fenvalio.android.Overlay;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.android.maps.renderoption.DrawableOption;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class RenderManager {
    public static final TextManager mTextManager = new TextManager();
    public static final DrawableManager mDrawableManager = new DrawableManager();

    public static class DrawableManager {
        public void beginDraw() {
        }

        public void endDraw() {
        }

        public void drawDrawable(GL10 gl, Drawable drawable, DrawableOption option, int x, int y) {
        }
    }

    /** The points' pixels as x0, y0, x1, y1, ... */
    public static int[] PosInfoPoint(Projection projection, ArrayList<GeoPoint> points) {
        int[] out = new int[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toPixels(points.get(i), null);
            out[2 * i] = p.x;
            out[2 * i + 1] = p.y;
        }
        return out;
    }

    public static int[] PosInfoPointDishLine(Projection projection, GeoPoint from, GeoPoint to) {
        ArrayList<GeoPoint> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        return PosInfoPoint(projection, points);
    }

    /** The closing segment, from the last point back to the first. */
    public static int[] PosInfoPointDishLine(Projection projection, ArrayList<GeoPoint> points, int[] pixels) {
        int n = pixels.length;
        return n < 4 ? new int[0] : new int[]{pixels[n - 2], pixels[n - 1], pixels[0], pixels[1]};
    }

    public static void drawLine(int[] points, int width, int color) {
    }

    public static void drawDottedLine(int[] points, int width, int color, float[] intervals) {
    }

    public static void fillRound(Point center, int radius, int color) {
    }

    public static void drawRound(Point center, int radius, int width, int color) {
    }

    public static void fillRoundArc(int x, int y, int radius, int color, float start, float sweep) {
    }

    public static void drawRoundArc(int x, int y, int radius, int width, int color, float start, float sweep) {
    }

    public static void fillEllipse(int left, int top, int right, int bottom, int color) {
    }

    public static void drawEllipse(int left, int top, int right, int bottom, int width, int color) {
    }

    public static void fillEllipseArc(int left, int top, int right, int bottom, int color, float start, float sweep) {
    }

    public static void drawEllipseArc(int left, int top, int right, int bottom, int width, int color, float start, float sweep) {
    }
}
