/*
 * Shows a paged, pull-to-refresh list of video items fetched from the web service, and opens a
 * tapped item's URL in IslandUrlActivity. onCreateView builds the list view and the query object,
 * initView wires up the adapter and the list's event listener, and initData asks for page one the
 * first time the fragment becomes visible. Refresh and load-more both go through initData and
 * share two pieces of state: curindex as the page number and mMediaBeans as the adapter's backing
 * list. The list's own state (REFRUSH or MORE) decides whether a response replaces the rows or
 * adds to them. Each row's thumbnail comes from a local copy when one exists, otherwise from its
 * URL, and gets a play icon drawn over its centre.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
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
import cn.com.solvitro.materialdialogs.HescMaterialDialog;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;
import com.solvitro.android.fastdevframework.tools.NetWorkState;
import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MsgInfo_videoFragment extends BaseFragment {

    private Context mContext;
    /**
     * Backing list held by the adapter. initData clears or appends to this same list in place, so
     * the adapter shows the changes after notifyDataSetChanged.
     */
    private ArrayList<Sight> mMediaBeans = new ArrayList<>();
    /**
     * One-based page number sent with each request. It is reset to 1 on refresh, raised before a
     * load-more, and lowered again when that load-more gets no data.
     */
    private int curindex = 1;
    /**
     * One instance is reused for every request, and only the type and the current page are set
     * before each call.
     */
    private SightQuery mSightQuery;
    private RecycleCommonAdapter<Sight> mMediaBeanRecycleCommonAdapter;
    private Refrush_More_RecycleView mRefrush_more_recycleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_msg_info_video, container, false);
        this.mContext = rootview.getContext();
        mRefrush_more_recycleView = (Refrush_More_RecycleView) rootview.findViewById(R.id.videolist);
        mRefrush_more_recycleView.initView(1, 1, Color.WHITE);
        mSightQuery = new SightQuery();
        // initView must run after mRefrush_more_recycleView is assigned, because the adapter is
        // built on that view's inner RecyclerView.
        initView();
        return rootview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void onFragmentFirstVisible() {
        // The first page is requested when the fragment is first shown, not when its view is
        // created.
        initData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    private void initData() {
        mSightQuery.setType("2");
        mSightQuery.setCurrentPage(curindex);
        // The query is sent as JSON to the getPubSight operation. The reply is parsed as Msg, then
        // its obj part is serialized and parsed again as a typed list of Sight.
        new WebServiceRequest(getActivity()).requestWebService("getPubSight", new Gson().toJson(mSightQuery), new WebserviceRequest.OnResponseLister() {

            @Override
            public void onResponse(Object response) {
                Msg msg = new Gson().fromJson(String.valueOf(response), Msg.class);
                // Only code "1" updates the list. Any other code leaves the rows and footer
                // unchanged without telling the user, and takes back a load-more's page.
                if (msg.getCode().equals("1")) {//获取数据
                    String jsonStr = new Gson().toJson(msg.getObj());
                    Type type = new TypeToken<ArrayList<Sight>>() {
                    }.getType();
                    List<Sight> medialist = new Gson().fromJson(jsonStr, type);
                    // On refresh the rows are replaced. A page of 10 or more items keeps the
                    // footer for further loading; a page of 7 items, for example, hides it.
                    if (mRefrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.REFRUSH) {
                        if (medialist != null) {
                            mMediaBeans.clear();
                            mMediaBeans.addAll(0, medialist);
                            if (medialist.size() >= 10) {
                                mMediaBeanRecycleCommonAdapter.showFootView(true);
                            } else {
                                mMediaBeanRecycleCommonAdapter.showFootView(false);
                            }
                        }
                    } else {
                        // On load-more the new items are appended. A short page of fewer than 10
                        // items hides the footer, and a full page leaves it as it was.
                        if (medialist != null) {
                            mMediaBeans.addAll(medialist);
                            if (medialist.size() < 10) {
                                mMediaBeanRecycleCommonAdapter.showFootView(false);
                            }
                        }
                    }
                    // Called even when medialist is null, in which case the rows stay as they
                    // were.
                    mMediaBeanRecycleCommonAdapter.notifyDataSetChanged();
                } else if (mRefrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.MORE) {
                    // The page asked for did not arrive, so the next load-more asks for it again.
                    curindex--;
                }
            }

            @Override
            public void onError(String error, Exception e) {
                    // Same rollback as for a reply whose code is not "1". For example, after a
                    // failed page-3 load curindex is back to 2, so the next load-more asks for
                    // page 3 again.
                    if (mRefrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.MORE) {
                        curindex--;
                    }
                    ToastUtils.showShort(getActivity(), error);
            }
        });
    }

    private void initView() {
        // conver binds each row's title, shows the text2 field as its time, and then loads the
        // thumbnail.
        mMediaBeanRecycleCommonAdapter = new RecycleCommonAdapter<Sight>(mContext, mRefrush_more_recycleView.getRecyclerView(), mMediaBeans, true, R.layout.fragment_media_item) {
            @Override
            public void conver(ViewHolder holder, Sight item, int position) {
                holder.setText(R.id.videotitle, item.getTitle());
                holder.setText(R.id.videotime, item.getText2());
                showMedias(holder, item);
            }
        };
        mRefrush_more_recycleView.setRecycleCommonAdapter(mMediaBeanRecycleCommonAdapter);
        mRefrush_more_recycleView.setEventListener(new Refrush_More_RecycleView.EventListener() {
            @Override
            public void onRefrushListener() {
                // Refresh always restarts from page 1. initData replaces the rows when the list
                // reports the REFRUSH state.
                curindex = 1;
                initData();
            }

            @Override
            public void onMoreListener(int currentState) {
                // The page number is advanced before the request; a failed request rolls it
                // back.
                curindex++;
                initData();
            }

            @Override
            public void onItemClick(View v, final int position) {
                // The video opens at once only when the reported network type equals "wifi". Other
                // connected types ask first through a dialog, and with no network a toast is
                // shown.
                NetWorkState netWorkState = new NetWorkState(getContext());
                if (netWorkState.isHadNetWork()) {
                    if (netWorkState.getNettype().equals("wifi")) {
                        // position is used directly as an index into mMediaBeans, the same list
                        // the adapter displays.
                        Sight mediaBean = mMediaBeans.get(position);
                        Intent intent = new Intent(getActivity(), IslandUrlActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", mediaBean.getTitle());
                        bundle.putString("url", mediaBean.getUrl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        new HescMaterialDialog(getContext()).showDialog("提醒", "视频文件较大，建议无线网络下观看", "执意播放", "算了，下次再说", new HescMaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(HescMaterialDialog dialog) {
                                super.onPositive(dialog);
                                // The item is looked up when the user confirms, using the position
                                // captured at the moment of the tap.
                                Sight mediaBean = mMediaBeans.get(position);
                                Intent intent = new Intent(getActivity(), IslandUrlActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", mediaBean.getTitle());
                                bundle.putString("url", mediaBean.getUrl());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            @Override
                            public void onNegative(HescMaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        });
                    }
                } else {
                    ToastUtils.showShort(getContext(), "网络异常");
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    /**
     * 显示多媒体
     */
    private void showMedias(ViewHolder holder, Sight mediaBean) {
        // Items without an image URL show the loader's empty-URI picture, not what the recycled
        // view held.
        if (mediaBean.getImg() == null) {
            SoftApplication.getInstance().getImageLoader().displayImage(null, (ImageView) holder.getView(R.id.video), SoftApplication.getInstance().getOptions());
        } else {
            // A stored copy is shown through its file URI. Otherwise downLoadPic is called with
            // the remote URL and that URL is displayed. The file path is read from the same
            // DownLoadPic instance that answered isExistPic.
            final DownLoadPic downLoadPic = new DownLoadPic();
            String imageuri = mediaBean.getImg();
            final ImageView img = holder.getView(R.id.video);
            if (downLoadPic.isExistPic(imageuri)) {
                Uri uri = Uri.fromFile(new File(downLoadPic.getPicPath()));
                imageuri = String.valueOf(uri);
            } else {
                downLoadPic.downLoadPic(imageuri);
            }
            SoftApplication.getInstance().getImageLoader().displayImage(imageuri, img, SoftApplication.getInstance().getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // When loading finishes, the view gets a copy of the image with the play icon.
                    // If addVideoIcon returns null, the loader's own bitmap stays in the view.
                    Bitmap bitmap = addVideoIcon(loadedImage);
                    if (bitmap != null) {
                        img.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    // 加上"播放"图标
    private Bitmap addVideoIcon(Bitmap originalbmp) {
        // A null input gives null, which onLoadingComplete treats as "keep the loaded image".
        if (originalbmp == null) {
            return null;
        }

        int bmpWidth = originalbmp.getWidth();
        int bmpHeight = originalbmp.getHeight();

        // 创建一个和原始图片一样大小的位图
        Bitmap newbmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);
        // Turns on antialiasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // The original is drawn at full size at the origin, so newbmp becomes an exact copy before
        // the icon is added.
        canvas.drawBitmap(originalbmp, 0, 0, null);

        if (originalbmp != null) {
            // The source bitmap is recycled once it has been copied onto newbmp, so it must not be
            // drawn again after this call.
            originalbmp.recycle();
        }

        // 播放图标的位图
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_play);

        // With a 400x300 thumbnail and a 100x100 icon, the icon is drawn at (150,100). Integer
        // division rounds the offsets down, and an icon larger than the thumbnail gets negative
        // offsets and is clipped.
        int bmpWidthTmp = bmp.getWidth();
        int bmpHeightTmp = bmp.getHeight();

        // 把播放图标画在位图中央
        canvas.drawBitmap(bmp, (bmpWidth - bmpWidthTmp) / 2, (bmpHeight - bmpHeightTmp) / 2, null);
        return newbmp;
    }
}
