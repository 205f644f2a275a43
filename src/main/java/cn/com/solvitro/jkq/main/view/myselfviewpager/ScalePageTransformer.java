/*
 * Page transformer that scales each page by its distance from the centre of the pager.
 */
package cn.com.solvitro.jkq.main.view.myselfviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面缩放效果: 当前页原大小, 两边的页缩小
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Scale falls linearly from 1 at position 0 to 0.85 at ±1 and is clamped beyond that. For
        // example, position 0.5 gives 1 − 0.5×0.15 = 0.925.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
