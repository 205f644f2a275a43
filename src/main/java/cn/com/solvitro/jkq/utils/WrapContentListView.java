/*
 * A ListView whose measured height covers every row rather than the space its parent offers.
 */
package cn.com.solvitro.jkq.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapContentListView extends ListView {

	public WrapContentListView(Context context) {
		super(context);
	}

	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 用最大的 AT_MOST 高度测量，使列表显示全部条目
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
}
