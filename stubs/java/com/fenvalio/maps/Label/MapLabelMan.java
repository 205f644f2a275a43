// Stand-in for the map SDK's native label renderer: it draws no labels.
package com.fenvalio.maps.Label;

import android.content.Context;
import android.graphics.Bitmap;

public class MapLabelMan {
    public MapLabelMan(Context context) {
    }

    public void release() {
    }

    public void beginDraw() {
    }

    public void endDraw() {
    }

    public void setFont(int dx, int h, int[] dst, int[] code) {
    }

    public void drawLablePoi(String text, int yOffset, int[] geo, int offset, int color) {
    }

    public void drawLabelRoad(String text, int[] geo) {
    }

    public void clearLable() {
    }

    /** A copy of the bitmap, as the GL texture upload takes it. */
    public static Bitmap create2NBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
