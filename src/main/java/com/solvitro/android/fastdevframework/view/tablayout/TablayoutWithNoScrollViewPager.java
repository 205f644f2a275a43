/*
 * Swaps in a ViewPager that ignores touch, so pages change only through tab selection or
 * setCurrentItem.
 */
package com.solvitro.android.fastdevframework.view.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * TabLayout和不能滑动的ViewPager的组合: 只能通过tab切换页面
 */
public class TablayoutWithNoScrollViewPager extends TablayoutWithViewPager {

    public TablayoutWithNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewPager createViewPager(Context context) {
        // This runs from the superclass constructor; returning false from both handlers means
        // swipes are neither intercepted nor consumed.
        return new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
    }
}
