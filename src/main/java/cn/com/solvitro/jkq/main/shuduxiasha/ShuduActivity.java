/*
 * Builds a two-row list of topics from values set in onCreate and binds it to a RecyclerView
 * wrapper that can refresh. Each row's title and URL travel in a Bundle under the keys "title" and
 * "url" to IslandUrlActivity, and a tap and a long press both take that same path. The refresh and
 * load-more callbacks are empty and the footer is hidden, so the list never grows past the entries
 * added before the adapter is created.
 */
package cn.com.solvitro.jkq.main.shuduxiasha;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.main.service.IslandUrlActivity;
import cn.com.solvitro.jkq.utils.DownLoadPic;

import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;
import com.solvitro.android.fastdevframework.tools.TimeUtils;
import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists two fixed topics defined in code, each opening its URL in IslandUrlActivity on tap or long
 * press; nothing is fetched from a server.
 */
public class ShuduActivity extends TitleActivity {
    /**
     * The list wrapper; initView is called on it before its inner RecyclerView is handed to the
     * adapter.
     */
    private Refrush_More_RecycleView mRefrush_more_recycleView;
    private RecycleCommonAdapter<ShuduBean> mMediaBeanRecycleCommonAdapter;

    /**
     * Backing list shared by the adapter and the click handlers. Positions passed to the listeners
     * index straight into it, so the order of the add calls below sets the order on screen.
     */
    private ArrayList<ShuduBean> mMediaBeans = new ArrayList<ShuduBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("数独下沙");
        setContentView(R.layout.activity_shudu);
        // An empty label with false passed to showForwardView, matching the empty onRight handler
        // below.
        showForwardView("", false);

        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onRight() {
            }

            @Override
            public void onLeft() {
                finish();
            }
        });
        setTitleBackGround(getResources().getColor(R.color.subcolorPrimary));

        // Rows are added before the adapter is built, so the first bind already sees both. The
        // icon comes from a local drawable ID stored with setTempimg, and the image URL field is
        // left unset.
        ShuduBean populationTopic = new ShuduBean();
        populationTopic.setTitle("人口专题");
        populationTopic.setContent("下沙人口权威分析，人口流动分析");
        populationTopic.setTempimg(R.drawable.renkou);
        populationTopic.setUrl("https://mp.weixin.qq.com/s/SdjcOBca4JVMn4_8PW5g1w");
        mMediaBeans.add(populationTopic);

        ShuduBean environmentTopic = new ShuduBean();
        environmentTopic.setTitle("环境专题");
        environmentTopic.setContent("环境微访，打造美丽下沙");
        environmentTopic.setTempimg(R.drawable.huanjing);
        environmentTopic.setUrl("https://mp.weixin.qq.com/s/IkolUqiPHFLDS300Yw9HYQ");
        mMediaBeans.add(environmentTopic);


        mRefrush_more_recycleView = (Refrush_More_RecycleView) findViewById(R.id.shudulist);
        mRefrush_more_recycleView.initView(1, 1, Color.WHITE);
        // The row layout and the true flag go to the library adapter. It calls conver for each row
        // it binds, passing that row's bean and position.
        mMediaBeanRecycleCommonAdapter = new RecycleCommonAdapter<ShuduBean>(ShuduActivity.this,
                mRefrush_more_recycleView.getRecyclerView(), mMediaBeans, true, R.layout.shuduitem) {
            @Override
            public void conver(ViewHolder holder, ShuduBean item, int position) {
                holder.setText(R.id.newstitle, item.getTitle());
                holder.setText(R.id.newscontent, item.getContent());
                // The date column formats the clock at bind time as yyyy-MM-dd rather than a value
                // from the bean, so a row rebound on a later day shows that day.
                holder.setText(R.id.newstime, TimeUtils.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                holder.setImageResource(R.id.newsicon, item.getTempimg());
            }
        };
        mRefrush_more_recycleView.setRecycleCommonAdapter(mMediaBeanRecycleCommonAdapter);
        // With the footer hidden and onMoreListener empty, scrolling to the end shows no loading
        // row.
        mMediaBeanRecycleCommonAdapter.showFootView(false);
        mRefrush_more_recycleView.setEventListener(new Refrush_More_RecycleView.EventListener() {
            @Override
            public void onMoreListener(int lastVisibleItem) {


            }

            @Override
            public void onRefrushListener() {

            }

            @Override
            public void onItemClick(View view, int pos) {
                // pos comes from the wrapper and is used directly as a list index; a value outside
                // 0..1 makes get throw IndexOutOfBoundsException.
                ShuduBean mediaBean = mMediaBeans.get(pos);
                Intent intent = new Intent(ShuduActivity.this, IslandUrlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", mediaBean.getTitle());
                bundle.putString("url", mediaBean.getUrl());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                // Builds the same Bundle as a tap, so a long press opens the identical page.
                ShuduBean populationTopic = mMediaBeans.get(pos);

                Intent intent = new Intent(ShuduActivity.this, IslandUrlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", populationTopic.getTitle());
                bundle.putString("url", populationTopic.getUrl());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void showMedias(ViewHolder holder, ShuduBean shuduBean) {
        if (shuduBean.getImg() != null && !shuduBean.getImg().equals("")) {
            DownLoadPic downLoadPic = new DownLoadPic();
            String url = shuduBean.getImg();

            if (url != null && (url.toLowerCase().trim().lastIndexOf(".jpg") != -1 ||
                    url.toLowerCase().trim().lastIndexOf(".png") != -1)) {

                holder.getView(R.id.newsicon).setVisibility(View.VISIBLE);

                if (downLoadPic.isExistPic(url)) {
                    //不用联网。从本地读取图片
                    Uri uri = Uri.fromFile(new File(downLoadPic.getPicPath()));
                    url = String.valueOf(uri);
                } else {
                    //联网下载图片
                    downLoadPic.downLoadPic(url);

                }

                SoftApplication.getInstance().getImageLoader().displayImage(url,
                        ((ImageView) holder.getView(R.id.newsicon)), SoftApplication.getInstance().getOptions());


            } else {
                holder.getView(R.id.newsicon).setVisibility(View.GONE);
            }
        }
    }
}
