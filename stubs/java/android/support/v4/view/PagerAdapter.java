// Stand-in for the support library's PagerAdapter: the adapter contract that ViewPager (also a
// stand-in) drives; the ViewGroup overloads hand on to the old View overloads, as the real one does.
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public void startUpdate(View container) {
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void finishUpdate(View container) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * The pager keeps pages already made at their positions; the support ViewPager would ask
     * getItemPosition of each page to keep, move or drop it.
     */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataSetChanged();
        }
    }
}
