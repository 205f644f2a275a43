/*
 * Wraps a RecyclerView inside a ScrollView inside a SwipeRefreshLayout, and sends pull-to-refresh,
 * footer clicks and item clicks to one EventListener. mListState records whether refresh or more
 * was last triggered, so code handling new data can check getListState to see which request it
 * answers. Footer and item callbacks reach the listener only when the adapter is attached through
 * setRecycleCommonAdapter.
 */
package com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;

/**
 * 可下拉刷新和加载更多的列表: 下拉时状态为REFRUSH并回调onRefrushListener,
 * 点击底部"加载更多"时状态为MORE并回调onMoreListener, 列表项的点击也转给EventListener
 */
public class Refrush_More_RecycleView extends LinearLayout {
    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private EventListener mEventListener;
    /**
     * Reads REFRUSH before any gesture has happened.
     */
    private ListState mListState = ListState.REFRUSH;
    /**
     * Both flags start enabled; initView can turn them off.
     */
    private boolean mRefrushEnable = true;
    private boolean mMoreEnable = true;

    public enum ListState {
        REFRUSH, MORE
    }

    public interface EventListener {
        void onRefrushListener();

        void onMoreListener(int lastPosition);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public Refrush_More_RecycleView(Context context) {
        this(context, null);
    }

    public Refrush_More_RecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        ScrollView scrollView = new ScrollView(context);
        mRecyclerView = new RecyclerView(context);
        scrollView.addView(mRecyclerView, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSwipeRefreshLayout.addView(scrollView, new SwipeRefreshLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right away, whatever the listener does next.
                mSwipeRefreshLayout.setRefreshing(false);
                // With refresh disabled or no listener, the pull still happens but changes
                // nothing, not even the state.
                if (mRefrushEnable && mEventListener != null) {
                    mListState = ListState.REFRUSH;
                    mEventListener.onRefrushListener();
                }
            }
        });
    }

    /**
     * @param refrush 1开启下拉刷新
     * @param more    1开启加载更多
     * @param color   列表背景色
     */
    public void initView(int refrush, int more, int color) {
        // Only the value 1 enables; 0, 2 or any other value disables.
        mRefrushEnable = refrush == 1;
        mMoreEnable = more == 1;
        mRecyclerView.setBackgroundColor(color);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRecycleCommonAdapter(RecycleCommonAdapter adapter) {
        // Replaces any load-more and item listeners the adapter already had.
        adapter.setOnLoadMoreListener(new RecycleCommonAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreListener(int lastPosition) {
                // The state switches to MORE only when the callback will actually run.
                if (mMoreEnable && mEventListener != null) {
                    mListState = ListState.MORE;
                    mEventListener.onMoreListener(lastPosition);
                }
            }
        });
        adapter.setOnItemClickListener(new RecycleCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mEventListener != null) {
                    mEventListener.onItemClick(view, position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                if (mEventListener != null) {
                    mEventListener.onItemLongClick(view, position);
                }
                // Always consumes the long press, even with no listener, so no click follows it.
                return true;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public ListState getListState() {
        return mListState;
    }
}
