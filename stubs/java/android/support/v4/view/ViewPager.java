// Stand-in for the support library's ViewPager: every page is instantiated, the current one is
// shown, a horizontal swipe or setCurrentItem changes page, and listeners hear of it.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private int current;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener onPageChangeListener;
    private PageTransformer transformer;
    private float downX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.pager = null;
            adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    adapter.destroyItem(this, i, items.get(i));
                }
            }
            adapter.finishUpdate(this);
        }
        items.clear();
        current = 0;
        adapter = newAdapter;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    void dataSetChanged() {
        populate();
    }

    private void populate() {
        int count = adapter.getCount();
        while (items.size() > count) {
            int last = items.size() - 1;
            adapter.destroyItem(this, last, items.remove(last));
        }
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        adapter.startUpdate(this);
        for (int i = 0; i < count; i++) {
            if (i >= items.size()) {
                items.add(adapter.instantiateItem(this, i));
            }
        }
        if (count > 0) {
            adapter.setPrimaryItem(this, current, items.get(current));
        }
        adapter.finishUpdate(this);
        showCurrent();
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = adapter == null ? -1 : positionOf(child);
            child.setVisibility(position == current ? VISIBLE : GONE);
            if (transformer != null && position >= 0) {
                transformer.transformPage(child, position - current);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored here; the support ViewPager clamps them, so
        // setCurrentItem(9) with three pages goes to page 2 there, and it also reports scroll
        // events, which this pager never sends.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) {
            return;
        }
        current = item;
        populate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(item);
        }
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
    }

    public void setPageMargin(int marginPixels) {
        // Pages are shown one at a time: there is no gap between them to size.
    }

    public void setOffscreenPageLimit(int limit) {
        // Every page is kept: nothing to limit.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 8f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // The page turns only on release after a move past an eighth of the width (over 100 px
            // on an 800 px pager); the support ViewPager drags pages along with the finger.
            if (Math.abs(dx) > getWidth() / 8f) {
                setCurrentItem(dx < 0 ? current + 1 : current - 1);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // Under wrap_content this takes the current page's height; the support ViewPager ignores
        // its pages and fills the size it is offered.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // All pages share one full-size box and visibility picks the one shown; the support
            // ViewPager lays them side by side.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
