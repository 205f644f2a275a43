package cn.com.solvitro.jkq.main.view.myselfviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

/**
 * 滑动控件
 */
public class ClipViewPager extends ViewPager{

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is inspected; every event, including that one, still goes on to the
        // normal ViewPager handling below, so swipes keep working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                //由于滑动幅度很小，因此根据坐标判断出来的view可能会为空
                View itemView = viewOfClickOnScreen(ev);
                if (itemView != null) {
                    // Pages lie side by side from the current one, which starts at the pager's
                    // padding, so the tapped page is counted from it; the child index need not
                    // follow page order.
                    int[] page = new int[2];
                    int[] pager = new int[2];
                    itemView.getLocationOnScreen(page);
                    getLocationOnScreen(pager);
                    int position = getCurrentItem() + Math.round((float) (page[0] - pager[0] - getPaddingLeft()) / itemView.getWidth());
                    if(getCurrentItem() != position)
                        setCurrentItem(position);
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据触屏坐标判断点击的是哪个view
     */
    private View viewOfClickOnScreen(MotionEvent ev) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int[] location = new int[2];
            childView.getLocationOnScreen(location);
            int left = location[0];
            // Vertical bounds come from the pager itself rather than the child, so only the
            // horizontal position picks the page; all bounds are on screen, as is the raw touch.
            int[] pagerLocation = new int[2];
            getLocationOnScreen(pagerLocation);
            int top = pagerLocation[1];
            int right = location[0] + childView.getWidth();
            int bottom = pagerLocation[1] + getHeight();
            // Bounds are strict, so a touch exactly on a child's edge matches no child and null is
            // returned.
            if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom) {
                return childView;
            }
        }
        return null;
    }
    public void setSpeedScroller(int duration){
        Field field;
        try {
            // The private field is replaced by reflection; if it is missing or not accessible, the
            // exception is swallowed and the default scroll speed stays.
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            SpeedScroller mScroller = new SpeedScroller(getContext(), new AccelerateInterpolator());
            field.set(this, mScroller);
            // The duration is set after the scroller is installed; the new scroller starts with an
            // accelerating interpolator.
            mScroller.setmDuration(duration);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }
}
