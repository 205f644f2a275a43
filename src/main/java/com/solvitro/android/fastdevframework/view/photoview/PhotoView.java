/*
 * An ImageView fixed to FIT_CENTER, so the whole picture shows, scaled and centered, with its
 * aspect ratio kept.
 */
package com.solvitro.android.fastdevframework.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看图片的控件, 图片完整居中显示
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
