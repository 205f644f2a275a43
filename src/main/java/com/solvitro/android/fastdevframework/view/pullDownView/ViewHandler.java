/*
 * Caches child view lookups for one list row, keyed by view id, and attaches itself to the row as
 * its tag so a recycled row brings its cache along.
 */
package com.solvitro.android.fastdevframework.view.pullDownView;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * ListView列表项的控件缓存
 */
public class ViewHandler {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    ViewHandler(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is stored as null and so is looked up again on every call; the unchecked
        // cast fails at the caller if the type is wrong.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHandler setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
