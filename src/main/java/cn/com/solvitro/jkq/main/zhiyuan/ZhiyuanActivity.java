/*
 * Shows special-activity entries in a refreshable, paged RecyclerView wrapper and opens a detail
 * screen when an entry is tapped. onCreate sets up the title bar, seeds the backing list with one
 * hard-coded marathon entry, and then calls initView. initView binds that list to an adapter whose
 * conver method fills each row. The refresh and load-more callbacks are empty, so the list keeps
 * only its seeded entry.
 */
package cn.com.solvitro.jkq.main.zhiyuan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.com.solvitro.jkq.R;

import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;
import com.solvitro.android.fastdevframework.tools.TimeUtils;
import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;

import java.util.ArrayList;

public class ZhiyuanActivity extends TitleActivity {

    private Refrush_More_RecycleView mRefrush_more_recycleView;
    private RecycleCommonAdapter<ZhiyuanBean> mMediaBeanRecycleCommonAdapter;

    /**
     * This backing list is handed to the adapter, which draws its rows from whatever the list
     * holds.
     */
    private ArrayList<ZhiyuanBean> mMediaBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("专项活动");
        setContentView(R.layout.activity_zhiyuan);
        showForwardView("", false);
        setTitleBtn(new TitleActivity.TitleOnClickListener() {

            @Override
            public void onRight() {

            }

            @Override
            public void onLeft() {
                finish();

            }


        });
        setTitleBackGround(getResources().getColor(R.color.subcolorPrimary));

        ZhiyuanBean bean = new ZhiyuanBean();
        bean.setTitle("超级马拉松");
        bean.setContent("杭州超级马拉松24小时金杯赛等你来报名");
        mMediaBeans.add(bean);
        // This must run after setContentView and after the seed entry is added, because initView
        // looks the list view up in the inflated layout and passes this list to the adapter.
        initView();
    }

    private void initView() {


        mRefrush_more_recycleView = (Refrush_More_RecycleView) findViewById(R.id.zhiyuanlist);

        mRefrush_more_recycleView.initView(1, 1, Color.WHITE);
        mMediaBeanRecycleCommonAdapter = new RecycleCommonAdapter<ZhiyuanBean>(this, mRefrush_more_recycleView.getRecyclerView(), mMediaBeans, true, R.layout.zhiyuanitem) {

            @Override
            public void conver(ViewHolder holder, ZhiyuanBean zhiyuanBean, int position) {

                holder.setText(R.id.title, zhiyuanBean.getTitle());
                holder.setText(R.id.content, zhiyuanBean.getContent());
                // The date column shows the current time, formatted as year-month-day each time a
                // row binds, rather than a value stored in the bean.
                holder.setText(R.id.videotime, TimeUtils.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                holder.setImageResource(R.id.video, R.drawable.huodong);


            }
        };
        mRefrush_more_recycleView.setRecycleCommonAdapter(mMediaBeanRecycleCommonAdapter);
        mMediaBeanRecycleCommonAdapter.showFootView(false);
        mRefrush_more_recycleView.setEventListener(new Refrush_More_RecycleView.EventListener() {
            @Override
            public void onRefrushListener() {

            }

            @Override
            public void onMoreListener(int page) {

            }

            @Override
            public void onItemClick(View view, int position) {

                // Every row opens the same detail screen, and the tapped position is not passed
                // along.
                Intent intent = new Intent(ZhiyuanActivity.this, ZhiyuaninfoActivity.class);
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


    }
}
