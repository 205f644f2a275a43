/*
 * A vertical LinearLayout holding a TabLayout and a ViewPager that it builds itself and keeps in
 * step: selecting a tab moves the pager, and a page change selects the matching tab. arrange puts
 * the tab strip above or below the pager, and resetTab installs a FewOfFragmentAdapter and creates
 * one custom-view tab per page.
 */
package com.solvitro.android.fastdevframework.view.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * TabLayout和ViewPager的组合: 选中tab切换页面, 切换页面选中tab
 */
public class TablayoutWithViewPager extends LinearLayout {
    private final TabLayout mTabLayout;
    private final ViewPager mViewPager;
    private boolean top = true;

    public TablayoutWithViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabLayout = new TabLayout(context);
        // Subclasses may override createViewPager to change how the pager handles touch; it is
        // called here, during construction, before the listeners are attached.
        mViewPager = createViewPager(context);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTabLayout.getTabAt(position);
                // Only an unselected tab is selected, so a page change that started from tapping a
                // tab does not select that tab again.
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
            }
        });
        arrange();
    }

    protected ViewPager createViewPager(Context context) {
        return new ViewPager(context);
    }

    /** tab在顶部(true)还是底部(false) */
    public void setTop(boolean top) {
        this.top = top;
        arrange();
    }

    private void arrange() {
        // Both children are removed and added again so that setTop can flip their order at any
        // time.
        removeAllViews();
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A height of 0 with weight 1 gives the pager all the height left after the wrap-content
        // tab strip.
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        if (top) {
            addView(mTabLayout, tabParams);
            addView(mViewPager, pagerParams);
        } else {
            addView(mViewPager, pagerParams);
            addView(mTabLayout, tabParams);
        }
    }

    /** 用适配器重建页面和tab */
    public void resetTab(FewOfFragmentAdapter adapter) {
        // Old tabs are removed first so the tab count matches the new adapter's page count; tab i
        // gets the adapter's view for page i.
        mTabLayout.removeAllTabs();
        mViewPager.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(adapter.getTabView(i)));
        }
    }

    public TabLayout getTableLayout() {
        return mTabLayout;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }
}
