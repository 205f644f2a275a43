/*
 * Holder for one list row that remembers each child view found by id, so repeated binds skip
 * findViewById.
 */
package com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用的列表项ViewHolder, 缓存查找过的子控件
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A lookup that found nothing stores null, which reads as missing again, so the search
        // repeats next time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides, and a mismatch throws
        // ClassCastException at the call site.
        return (T) view;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
