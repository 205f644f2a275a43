// Stand-in for the map SDK's native text renderer: it makes text textures of the text's measured
// size and draws nothing.
package com.fenvalio.android.Overlay;

import android.graphics.Paint;
import android.graphics.Point;

import com.fenvalio.android.maps.renderoption.FontOption;

public class TextManager {
    public static class TextTexture {
        public int mWidth;
        public int mHeight;
    }

    public TextTexture isExistTexture(FontOption option, String text) {
        return null;
    }

    public TextTexture createTexture(FontOption option, String text) {
        Paint paint = new Paint();
        TextTexture texture = new TextTexture();
        texture.mWidth = (int) Math.ceil(paint.measureText(text));
        texture.mHeight = (int) Math.ceil(paint.getFontSpacing());
        return texture;
    }

    public void drawText(TextTexture texture, Point topLeft, Point anchor, float rotate) {
    }

    public void beginDraw() {
    }

    public void endDraw() {
    }
}
