/*
 * Abstract base for list screens with a PullDownView pull-to-refresh header and a footer that
 * loads more rows when scrolling stops at the bottom. Subclasses supply getRefreshData and
 * getMoreData, and both are entered with isloading set to true. While isloading stays true, move
 * touches are swallowed and no further load-more starts. isDataEnd starts true, so load-more stays
 * off until a subclass clears it.
 */
package com.solvitro.android.fastdevframework.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvitro.android.fastdevframework.R;
import com.solvitro.android.fastdevframework.view.pullDownView.PullDownView;

import java.sql.Date;

/**
 * 自定义具有下拉刷新和自动加载更多的界面
 */
public abstract class RefreshAndMoreActivity extends TitleActivity implements
		PullDownView.onPullDownViewUpdateListener {
	protected PullDownView pullDownView;
	protected ListView mListView;
	protected LinearLayout footerView;
	protected boolean isDataEnd = true; //判断是否还有更多数据
	protected boolean isloading = false;
	// 是否滚动到底部
	private boolean isscrollbottom = false;
	private int visibleLastIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_and_more);
		initView();
	}

	protected void initView() {
		pullDownView = (PullDownView) findViewById(R.id.consult_pullDownView);
		mListView = (ListView) findViewById(R.id.listcontent);
		pullDownView.setUpdateHandle(this);
		pullDownView.setUpdateDate(new Date(System.currentTimeMillis()));
		LayoutInflater mInflater = LayoutInflater.from(RefreshAndMoreActivity.this);
		// The footer is inflated with no parent, added to the list, and then made INVISIBLE so
		// that it keeps its space until a load shows it.
		View view = mInflater.inflate(R.layout.footview, null);
		footerView = (LinearLayout) view.findViewById(R.id.list_footview);
		mListView.addFooterView(view);
        footerView.setVisibility(View.INVISIBLE);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnScrollListener(mOnScrollListener);
		setTitleBackGround(Color.RED);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a load runs, only ACTION_MOVE events are consumed, so scrolling and pulling are
		// blocked but taps still pass through.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (isloading) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPullDownViewUpdate() {
		isloading = true;
		getRefreshData();
	}

	public abstract void getRefreshData();

	public abstract void getMoreData();

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when the last row was visible, scrolling has come to rest, more data
			// exists and nothing is loading.
			if (isscrollbottom && scrollState == SCROLL_STATE_IDLE
					&& !isDataEnd && !isloading) {
				footerView.setVisibility(View.VISIBLE);
				isloading = true;
				getMoreData();

			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: firstVisibleItem 5 with visibleItemCount 6 gives index 10. With
			// totalItemCount 11, which counts the footer, that is the last item, so the list is at
			// the bottom.
			visibleLastIndex = (firstVisibleItem + visibleItemCount) - 1;
			if (visibleLastIndex == (totalItemCount - 1) && totalItemCount > 0) {

				isscrollbottom = true;
			} else {
				isscrollbottom = false;

			}
		}

	};

	/**
	 * 功能描述：重置PullDownView状态
	 */
	public void resetPullDownViewState() {
		// The null check covers calls made before initView has found the view.
		if (pullDownView != null) {
			Date date = new Date(System.currentTimeMillis());
			pullDownView.didActionFinished(date);
		}
	}

	/**
	 * 功能描述：隐藏并移除底部加载视图
	 */
	public void deleteFootView() {
		footerView.setVisibility(View.GONE);
		mListView.removeFooterView(footerView);
	}
}
