/*
 * An ImageView that scales its picture with CENTER_CROP and clips every draw to a rounded
 * rectangle covering the whole view, with the corner radius in pixels set by setRadius.
 */
package com.solvitro.android.fastdevframework.view.moreshapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {
    private int radius;
    /**
     * Reused across draws and reset each time, so it never keeps the shape from an earlier frame.
     */
    private final Path path = new Path();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
