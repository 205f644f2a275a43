/*
 * A BaseAdapter over a list the caller supplies: each row is inflated from one layout id, wrapped
 * in a ViewHandler, and handed with its item to the subclass's conver to be filled.
 */
package com.solvitro.android.fastdevframework.view.pullDownView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的ListView适配器: 每项用layoutId布局, 由conver填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list show up after
     * notifyDataSetChanged.
     */
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /** 用数据项填充列表项 */
    public abstract void conver(ViewHandler holder, T item, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHandler as its tag, set in the ViewHandler
        // constructor; inflating with attach false lets the parent supply layout params without
        // adding the row.
        ViewHandler holder = convertView == null
                ? new ViewHandler(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
                : (ViewHandler) convertView.getTag();
        conver(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
