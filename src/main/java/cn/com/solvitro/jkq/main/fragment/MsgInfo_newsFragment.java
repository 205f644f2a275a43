/*
 * Shows a paged list of items fetched from the "getPubSight" web service with type "1", with
 * pull-to-refresh and load-more, following the same request, page-counting and replace-or-append
 * flow as MsgInfo_magazineFragment. onCreateView builds the widget, query and adapter; the first
 * request waits for onFragmentFirstVisible, and later ones come from the list's refresh and
 * load-more listeners. Every reply updates mMediaBeans in place and notifies the adapter that
 * holds that list, and a tapped row opens IslandUrlActivity with its title and url. Each row has
 * an icon that is shown only for URLs containing ".jpg" or ".png" and hidden otherwise.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.basefragment.BaseFragment;
import cn.com.solvitro.jkq.main.service.IslandUrlActivity;
import cn.com.solvitro.jkq.main.xiashamsg.Sight;
import cn.com.solvitro.jkq.main.xiashamsg.SightQuery;
import cn.com.solvitro.jkq.utils.DownLoadPic;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;
import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息-新闻列表
 */
public class MsgInfo_newsFragment extends BaseFragment {
    //适配器
    private RecycleCommonAdapter<Sight> mMediaBeanRecycleCommonAdapter;
    //显示的刷新更多的列表
    private Refrush_More_RecycleView mRefrush_more_recycleView;
    /**
     * Set from the inflated view and needed by the adapter, so it must exist before initView.
     */
    private Context mContext;
    //条件参数
    private SightQuery mSightQuery;
    //data
    private ArrayList<Sight> mMediaBeans = new ArrayList<Sight>();
    //当前页码
    private int curindex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化View
        View view = inflater.inflate(R.layout.fragment_msg_info_news, container, false);
        // Must come before initView, which passes this context to the adapter.
        mContext = view.getContext();
        //获取到列表控件
        mRefrush_more_recycleView = (Refrush_More_RecycleView) view.findViewById(R.id.newslist);
        //刷新和加载更多 都开启
        mRefrush_more_recycleView.initView(1, 1, Color.WHITE);

        // One query object is reused for all requests, with type and page overwritten in initData.
        mSightQuery = new SightQuery();
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //从网络获取数据
    private void initData() {
        // "1" selects this list's kind from the shared service.
        mSightQuery.setType("1");
        // The page was already set by the caller: reset to 1 by refresh, or incremented by
        // load-more.
        mSightQuery.setCurrentPage(curindex);
        new WebServiceRequest(getActivity()).requestWebService("getPubSight", new Gson().toJson(mSightQuery), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object response) {
                // Only code "1" counts as success; other codes silently leave the list unchanged
                // and take back a load-more's page.
                Msg mMsg = new Gson().fromJson(String.valueOf(response), Msg.class);
                if (mMsg.getCode().equals("1")) {
                    // Turning obj back into JSON and reading it with a TypeToken gives typed Sight
                    // objects instead of a generic structure.
                    String encrypt = new Gson().toJson(mMsg.getObj());
                    Type type = new TypeToken<ArrayList<Sight>>() {
                    }.getType();
                    List<Sight> ls = new Gson().fromJson(encrypt, type);
                    //判断刷新还是更多
                    if (mRefrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.REFRUSH) {//刷新的状态
                        //刷新就应当清除所有原始数据 而后添加现存的数据即可
                        if (ls != null) {
                            // Cleared and refilled in place because the adapter holds this same
                            // ArrayList; a null page keeps the current rows.
                            mMediaBeans.clear();
                            mMediaBeans.addAll(0, ls);
                            //判断当前的数据是否大于数据库默认的值 如果满足条件那么说明可能还有数据 可以开启底部提示
                            if (ls.size() >= 10) {
                                mMediaBeanRecycleCommonAdapter.showFootView(true);
                            } else {
                                //网络数据小于 我们请求的pageSize 说明尽头  关闭底部提示
                                mMediaBeanRecycleCommonAdapter.showFootView(false);
                            }
                        }
                    } else {
                        //如果是更多的情况 应该添加数据
                        if (ls != null) {
                            mMediaBeans.addAll(ls);
                            //网络数据小于 我们请求的pageSize 说明尽头 或者  没有数据了
                            if (ls.size() < 10) {
                                mMediaBeanRecycleCommonAdapter.showFootView(false);
                            }
                        }
                    }
                    // Called on every success code, even when the parsed page was null.
                    mMediaBeanRecycleCommonAdapter.notifyDataSetChanged();
                } else if (mRefrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.MORE) {
                    // The page asked for did not arrive, so the next load-more asks for it again.
                    curindex--;
                }
            }

            @Override
            public void onError(String errStr, Exception e) {
                // A failed load-more takes its page back.
                if (mRefrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.MORE) {
                    curindex--;
                }
                // Every error is toasted, whether it came from refresh or load-more.
                ToastUtils.showShort(getActivity(), errStr);
            }
        });
    }

    //初始化列表相关属性
    private void initView() {
        //列表适配器
        mMediaBeanRecycleCommonAdapter = new RecycleCommonAdapter<Sight>(mContext, mRefrush_more_recycleView.getRecyclerView(), mMediaBeans, true, R.layout.fragment_first_news) {
            // Unlike the magazine list, the icon view is looked up from the holder inside
            // showMedias, so no field carries the view between binds.
            @Override
            public void conver(ViewHolder holder, final Sight mMediaBean, int position) {
                holder.setText(R.id.newstitle, mMediaBean.getTitle());
                holder.setText(R.id.newstime, mMediaBean.getText2());
                showMedias(holder,mMediaBean);
            }
        };
        //控件设置适配器
        mRefrush_more_recycleView.setRecycleCommonAdapter(mMediaBeanRecycleCommonAdapter);
        //监听刷新以及更多的方法
        mRefrush_more_recycleView.setEventListener(new Refrush_More_RecycleView.EventListener() {
            //刷新
            @Override
            public void onRefrushListener() {
                //重置页码
                curindex = 1;
                // The reply decides between replace and append from the list state, so resetting
                // the page here only controls which page is requested.
                initData();
            }

            //更多
            @Override
            public void onMoreListener(int pagesize) {
                // The page is advanced first and taken back by the handlers if the request fails.
                curindex++;
                initData();
            }

            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes mMediaBeans directly.
                Sight mSight = mMediaBeans.get(position);
                Intent mIntent = new Intent(getActivity(), IslandUrlActivity.class);
                Bundle args = new Bundle();
                args.putString("title", mSight.getTitle());
                args.putString("url", mSight.getUrl());
                mIntent.putExtras(args);
                startActivity(mIntent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
    //加载列表项图片 仅显示jpg/png
    private void showMedias(final ViewHolder holder, Sight mMediaBean) {
        if(mMediaBean.getImg()!=null){
            DownLoadPic mPic=new DownLoadPic();
            String str = mMediaBean.getImg();
            // The test only asks whether ".jpg" or ".png" appears anywhere after lowercasing:
            // "A.JPG" and "x.png?s=1" show the icon, "a.gif" hides it.
            if(str==null||(str.toLowerCase().trim().lastIndexOf(".jpg")==-1&&str.toLowerCase().trim().lastIndexOf(".png")==-1)){
                // Rows are recycled, so the icon must be hidden or shown explicitly on every bind
                // or a previous row's state would remain.
                holder.getView(R.id.newsicon).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.newsicon).setVisibility(View.VISIBLE);
                if(mPic.isExistPic(str)){
                    // getPicPath is read from the same DownLoadPic right after isExistPic, so
                    // these calls stay paired and in this order.
                    str = String.valueOf(Uri.fromFile(new File(mPic.getPicPath())));
                }else {
                    // With no local copy reported, the remote URL is shown and a download is
                    // started for it.
                    mPic.downLoadPic(str);
                }
                SoftApplication.getInstance().getImageLoader().displayImage(str,(ImageView)holder.getView(R.id.newsicon),SoftApplication.getInstance().getOptions());
            }
        } else {
            // Rows with no image URL hide the icon so a recycled row does not keep showing an
            // earlier picture.
            holder.getView(R.id.newsicon).setVisibility(View.GONE);
        }
    }
    @Override
    protected void onFragmentFirstVisible() {
        // The first page is fetched only when the fragment first becomes visible.
        initData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

}
