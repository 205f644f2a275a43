/*
 * A PagerAdapter over a fixed list of Fragments: the pages the pager asks for are added to the
 * container in one FragmentTransaction, which finishUpdate commits at once, and pages are never
 * removed. setPrimaryItem tracks the current fragment so that only it carries a true user-visible
 * hint. Subclasses supply each tab's view; the tab content list is only stored for them.
 */
package com.solvitro.android.fastdevframework.view.tablayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 少量Fragment的ViewPager适配器: 每页一个Fragment, 每个tab由getTabView提供自定义视图.
 * 当前页的Fragment可见(setUserVisibleHint(true)), 其余页不可见.
 */
public abstract class FewOfFragmentAdapter<T> extends PagerAdapter {
    protected FragmentManager mFragmentManager;
    protected List<Fragment> mFragments;
    protected List<T> mTabContents;
    /**
     * Opened lazily by instantiateItem and committed and cleared in finishUpdate, so each update
     * pass uses a single transaction.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mPrimaryFragment;

    public FewOfFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<T> tabContents) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        mTabContents = tabContents;
    }

    /** 第position个tab的视图 */
    public abstract View getTabView(int position);

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // A page created next to the current one starts with a false hint; the current page keeps
        // the hint setPrimaryItem gave it.
        if (fragment != mPrimaryFragment) {
            fragment.setUserVisibleHint(false);
        }
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面数量很少, 所有Fragment一直保留
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mPrimaryFragment) {
            if (mPrimaryFragment != null) {
                mPrimaryFragment.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            mPrimaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitNow runs the adds before returning, so they are done before the pager compares
            // views in isViewFromObject; state loss is allowed.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the view is the fragment's own root view.
        return ((Fragment) object).getView() == view;
    }
}
