/*
 * Generic list adapter: data items use the layout given by layoutId and are filled by the
 * subclass's conver, and an optional footer row follows the last item. Clicking an item calls
 * OnItemClickListener with its position; clicking the footer calls OnLoadMoreListener with the
 * last data position. Listeners are read when a click happens, so they can be set or replaced
 * after binding.
 */
package com.solvitro.android.fastdevframework.adapter.recycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;

import java.util.List;

/**
 * 通用的RecyclerView适配器: 每项用layoutId布局, 由conver填充; 列表底部可显示"加载更多"
 */
public abstract class RecycleCommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOT = 1;
    protected Context mContext;
    protected RecyclerView mRecyclerView;
    protected List<T> mDatas;
    private final int mLayoutId;
    /**
     * The footer shows only while this is true and the data list is non-empty.
     */
    private boolean mShowFoot;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;

    public interface OnLoadMoreListener {
        void onLoadMoreListener(int lastPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    public RecycleCommonAdapter(Context context, RecyclerView recyclerView, List<T> datas, boolean showFoot, int layoutId) {
        mContext = context;
        mRecyclerView = recyclerView;
        mDatas = datas;
        mShowFoot = showFoot;
        mLayoutId = layoutId;
    }

    /** 用数据项填充列表项 */
    public abstract void conver(ViewHolder holder, T item, int position);

    /** 是否在底部显示"加载更多" */
    public void showFootView(boolean show) {
        // The adapter isn't notified here; the new item count takes effect once the list is
        // refreshed.
        mShowFoot = show;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // E.g. 10 items with the footer on give 11; an empty list gives 0 even with the footer on.
        return mDatas.size() + (mShowFoot && mDatas.size() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the one position just past the data, e.g. position 10 for 10 items.
        return position == mDatas.size() ? TYPE_FOOT : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            TextView foot = new TextView(mContext);
            foot.setText("加载更多");
            foot.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not dp.
            foot.setPadding(0, 30, 0, 30);
            foot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(foot);
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadMoreListener != null) {
                        // position equals mDatas.size() here, so position - 1 is the last data
                        // index, e.g. 9 for 10 items.
                        mOnLoadMoreListener.onLoadMoreListener(position - 1);
                    }
                }
            });
            return;
        }
        // Item content is bound before the click listeners are attached.
        conver(holder, mDatas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, leaving the long press unconsumed.
                return mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(v, position);
            }
        });
    }
}
