/*
 * Shows a paged list of items fetched from the "getPubSight" web service with type "3", inside a
 * list that supports pull-to-refresh and load-more. onCreateView finds the list widget, creates
 * the query object and builds the adapter over mMediaBeans, but sends no request; the first
 * request waits for onFragmentFirstVisible, and later ones come from the refresh and load-more
 * listeners. Each request sends curindex as the page, and the response either replaces or extends
 * mMediaBeans depending on the list's current state, after which the adapter, which holds that
 * same list instance, is notified. A tapped row opens IslandUrlActivity with that row's title and
 * url, and each row's picture is shown from a local file when DownLoadPic reports one, otherwise
 * from its remote URL.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息-期刊列表
 */
public class MsgInfo_magazineFragment extends BaseFragment {
    //适配器
    private RecycleCommonAdapter<Sight> mMediaBeanRecycleCommonAdapter;
    //显示的刷新更多的列表
    private Refrush_More_RecycleView mRefrush_more_recycleView;
    /**
     * Taken from the inflated view in onCreateView and handed to the adapter, so it must be set
     * before initView runs.
     */
    private Context mContext;
    //条件参数
    private SightQuery mSightQuery;
    //data
    private ArrayList<Sight> mMediaBeans = new ArrayList<Sight>();
    //当前页码
    private int curindex = 1;
    //当前绑定的列表项图片控件
    private ImageView img;

    /**
     * The order matters: the list widget and mContext must exist before initView builds the
     * adapter from them and registers the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化View
        View view = inflater.inflate(R.layout.fragment_msg_info_magazine, container, false);
        mContext = view.getContext();
        //获取到列表控件
        mRefrush_more_recycleView = (Refrush_More_RecycleView) view.findViewById(R.id.magazinelist);
        //刷新和加载更多 都开启
        mRefrush_more_recycleView.initView(1, 1, Color.WHITE);

        // One query object is reused for every request; initData overwrites its type and page each
        // time, so nothing carries over between calls except those two fields.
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
        // "3" selects this list's kind; the news fragment sends "1" through the same service.
        mSightQuery.setType("3");
        // curindex has already been set by the caller: 1 after a refresh, or one more than before
        // on load-more; for example a second load-more after the first page sends 3.
        mSightQuery.setCurrentPage(curindex);
        // The query is sent as JSON and the reply arrives later through this listener, so the list
        // state read in the callbacks is the state at reply time.
        new WebServiceRequest(getActivity()).requestWebService("getPubSight", new Gson().toJson(mSightQuery), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object response) {
                // Parses the raw response as a Msg envelope; only code "1" is treated as success,
                // and any other code leaves the list and footer untouched with no message shown,
                // taking back a load-more's page.
                Msg mMsg = new Gson().fromJson(String.valueOf(response), Msg.class);
                if (mMsg.getCode().equals("1")) {
                    // The envelope's obj is written back to JSON and read again with a TypeToken
                    // so Gson produces a typed ArrayList of Sight rather than a generic structure.
                    String encrypt = new Gson().toJson(mMsg.getObj());
                    Type type = new TypeToken<ArrayList<Sight>>() {
                    }.getType();
                    List<Sight> ls = new Gson().fromJson(encrypt, type);
                    //判断刷新还是更多
                    if (mRefrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.REFRUSH) {//刷新的状态
                        //刷新就应当清除所有原始数据 而后添加现存的数据即可
                        if (ls != null) {
                            // The list is emptied and refilled in place rather than replaced,
                            // because the adapter was built over this exact ArrayList instance; a
                            // null page skips this and keeps the old rows.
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
                            // Load-more only appends and can only switch the footer off: 10 new
                            // rows leave it as it was, 3 rows hide it, and it comes back only
                            // through a refresh that returns a full page.
                            mMediaBeans.addAll(ls);
                            //网络数据小于 我们请求的pageSize 说明尽头 或者  没有数据了
                            if (ls.size() < 10) {
                                mMediaBeanRecycleCommonAdapter.showFootView(false);
                            }
                        }
                    }
                    // Runs for every success code, including when the parsed page was null and the
                    // list did not change.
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
                // Shown for refresh failures as well as load-more failures.
                ToastUtils.showShort(getActivity(), errStr);
            }
        });
    }

    //初始化列表相关属性
    private void initView() {
        //列表适配器
        mMediaBeanRecycleCommonAdapter = new RecycleCommonAdapter<Sight>(mContext, mRefrush_more_recycleView.getRecyclerView(), mMediaBeans, true, R.layout.fragment_media_item) {
            @Override
            public void conver(ViewHolder holder, Sight mMediaBean, int position) {
                // The shared img field is overwritten on every bind and read by showMedias, so it
                // has to be assigned before that call.
                img=(ImageView)holder.getView(R.id.video);
                holder.setText(R.id.videotitle, mMediaBean.getTitle());
                holder.setText(R.id.videotime, mMediaBean.getText2());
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
                // The page is reset before the request; whether the reply replaces or appends is
                // decided by the list state, not by curindex.
                initData();
            }

            //更多
            @Override
            public void onMoreListener(int pagesize) {
                // The page is advanced before the request and is only taken back by the response
                // or error handlers if that page fails.
                curindex++;
                initData();
            }

            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into mMediaBeans.
                Sight mSight = mMediaBeans.get(position);
                Intent mIntent = new Intent(getActivity(), IslandUrlActivity.class);
                Bundle args = new Bundle();
                // The row's title and url are passed as extras under the keys "title" and "url".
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
    //加载列表项图片
    private void showMedias(final ViewHolder holder, Sight mMediaBean) {
        // Rows without an image URL show the loader's empty-URI picture, not a previous row's.
        if (mMediaBean.getImg() == null) {
            SoftApplication.getInstance().getImageLoader().displayImage(null, img, SoftApplication.getInstance().getOptions());
        } else {
            // getPicPath takes no argument and is called on this same instance right after
            // isExistPic, so the two calls stay together and in this order.
            DownLoadPic mPic = new DownLoadPic();
            String str = mMediaBean.getImg();
            if (mPic.isExistPic(str)) {
                str = String.valueOf(Uri.fromFile(new File(mPic.getPicPath())));
            } else {
                // When no local copy is reported, the remote URL is displayed this time and
                // downLoadPic is started for it.
                mPic.downLoadPic(str);
            }
            //保留本项的图片控件 避免异步回调时写到其他列表项上
            final ImageView imageView = img;
            SoftApplication.getInstance().getImageLoader().displayImage(str, imageView,SoftApplication.getInstance().getOptions(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded bitmap is also set directly on the view captured for this row.
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }
    /**
     * The first page is requested here instead of in onCreateView, so nothing is fetched until the
     * fragment is first shown.
     */
    @Override
    protected void onFragmentFirstVisible() {
        initData();
    }

    /**
     * Later visibility changes do not reload; the data only changes through refresh or load-more.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

}
