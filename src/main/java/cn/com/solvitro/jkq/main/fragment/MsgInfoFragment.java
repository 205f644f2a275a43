/*
 * Shows a news page and a video page as tabs over a ViewPager. Nothing is built until first
 * visibility, when initPage creates the two child fragments, their tab titles and the adapter, and
 * initView then gives that adapter to the layout and styles the tabs. The order matters, because
 * initView reads mFewOfFragmentAdapter, which is null until initPage sets it. Selecting a tab
 * colours its title and records the matching fragment, which getCurFragment returns.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.basefragment.BaseFragment;
import cn.com.solvitro.jkq.main.TabContent;

import com.solvitro.android.fastdevframework.view.tablayout.FewOfFragmentAdapter;
import com.solvitro.android.fastdevframework.view.tablayout.TablayoutWithViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */

public class MsgInfoFragment extends BaseFragment {
    /**
     * Stays null until a tab selection event fires.
     */
    private Fragment curFragment;
    private TablayoutWithViewPager mTablayoutWithViewPager;//主布局
    //-------------------
    private FewOfFragmentAdapter mFewOfFragmentAdapter;//适配器对象
    private List<Fragment> list = new ArrayList<Fragment>();//fragment容器
    private List<TabContent> mTabContents = new ArrayList<TabContent>();//要显示的table的text容器


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_msg_info, container, false);
        mTablayoutWithViewPager = (TablayoutWithViewPager) root.findViewById(R.id.msgrootlayout);
        return root;
    }
    //初始化操作

    private void initView() {
        mTablayoutWithViewPager.setTop(true);
        // Needs the adapter from initPage.
        mTablayoutWithViewPager.resetTab(mFewOfFragmentAdapter);
        mTablayoutWithViewPager.getTableLayout().setBackgroundResource(R.color.tabbackground);
        mTablayoutWithViewPager.getTableLayout().setSelectedTabIndicatorHeight(4);
        mTablayoutWithViewPager.getTableLayout().setSelectedTabIndicatorColor(Color.rgb(88, 164, 57));
        //设置tab模式,当前为系统默认模式fixed
        mTablayoutWithViewPager.getTableLayout().setTabMode(TabLayout.MODE_FIXED);//very important
        //设置点击事件
        mTablayoutWithViewPager.getTableLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) (tab.getCustomView().findViewById(R.id.tab_sub_textview))).setTextColor(getResources().getColor(R.color.colorPrimary));
                int curIndex = mTablayoutWithViewPager.getTableLayout().getSelectedTabPosition();
                // The selected tab position indexes list, where 0 is news and 1 is video.
                curFragment = list.get(curIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) (tab.getCustomView().findViewById(R.id.tab_sub_textview))).setTextColor(getResources().getColor(R.color.btnunablecolor));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // With two pages, a limit of 3 keeps both pages loaded.
        mTablayoutWithViewPager.getViewPager().setOffscreenPageLimit(3);//ViewPager预加载多个页面
    }

    public Fragment getCurFragment() {
        return curFragment;
    }

    /**
     * 初始化FragmentPager(前期准备工作)将要显示的fragment与文字存放入集合容器中
     */
    private void initPage() {

        // 实例化Fragment
        final MsgInfo_newsFragment mMsgInfo_newsFragment = new MsgInfo_newsFragment();
        final MsgInfo_videoFragment mMsgInfo_videoFragment = new MsgInfo_videoFragment();

        // 向Fragment集合容器中加入集合对象
        list.add(mMsgInfo_newsFragment);
        list.add(mMsgInfo_videoFragment);

        // 实例化TabContent 并设置Text值
        TabContent mTabContent_one = new TabContent();
        mTabContent_one.setText("新闻");
        mTabContents.add(mTabContent_one);

        // 实例化TabContent 并设置Text值
        TabContent mTabContent_two = new TabContent();
        mTabContent_two.setText("视频");
        mTabContents.add(mTabContent_two);

        // 实例化FewOfFragmentAdapter适配器 此参数请根据实际情况进行填充
        mFewOfFragmentAdapter = new FewOfFragmentAdapter<TabContent>(getChildFragmentManager(), list, mTabContents) {

            @Override
            public View getTabView(int position) {
                // Position 0 starts in the selected colour so the first tab looks selected before
                // any selection event.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.msginfo_child, null);
                TextView tv = (TextView) view.findViewById(R.id.tab_sub_textview);
                tv.setText(mTabContents.get(position).getText());
                view.setTag(position);
                if (position == 0) {
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                return view;
            }

            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };
    }

    /**
     * initPage must come before initView.
     */
    @Override
    protected void onFragmentFirstVisible() {
        initPage();
        initView();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }
}
