/*
 * Image view whose corner radius follows its size, which makes a square view a circle.
 */
package cn.com.solvitro.jkq.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solvitro.android.fastdevframework.view.moreshapeimageview.RoundedImageView;

/**
 * 圆形图片(头像)
 */
public class RoundImageView extends RoundedImageView {
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side, so 120×80 gives radius 40. Integer division drops the extra pixel
        // of an odd side.
        setRadius(Math.min(w, h) / 2);
    }
}
