/*
 * Shows one square post: author icon, name, time, question, reply, a like button and its images.
 * initView inflates the row layout once and caches its child views. initData fills them from a
 * SquareBean and picks one large image, a grid or no image according to the media count. Tapping
 * an image opens MultiePreViewActivity through the Activity given by setBootActivity. sendLike
 * posts the event ID and like count as JSON to the squareLike web service and switches the like
 * icon when the call succeeds, reading the bean stored by the last initData.
 */
package cn.com.solvitro.jkq.main.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.main.view.MultiePreViewActivity;
import cn.com.solvitro.jkq.main.view.NoScrollGridView;
import cn.com.solvitro.jkq.personsquare.AddEvent;
import cn.com.solvitro.jkq.personsquare.GridAdapter;
import cn.com.solvitro.jkq.utils.DownLoadPic;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.tools.TimeUtils;

import java.io.File;
import java.util.ArrayList;

public class SquareView extends RelativeLayout {
    private Context mContext;
    private View childView;
    private ImageView likeCount;
    private ImageView signalMedia;
    private NoScrollGridView mNoScrollGridView;//九宫图
    private ImageView userIcon;
    private TextView userName;
    private TextView time;
    private TextView question;
    private TextView reply;
    /**
     * Bean from the latest initData. It is null until then, and while it is null sendLike returns
     * without doing anything.
     */
    private SquareBean mSquareBean;
    /**
     * Used only to start the preview screen; image taps do nothing while it is null.
     */
    private Activity bootActivity;
    /**
     * The grid's image paths, filled again by each initData.
     */
    private ArrayList<String> pics = new ArrayList<>();

    public SquareView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setBootActivity(Activity mActivity) {
        bootActivity = mActivity;
    }

    private void initView() {
        // Inflated with no parent, so the layout root's own params are dropped and the
        // MATCH_PARENT params given to addView below apply instead.
        childView = LayoutInflater.from(mContext).inflate(R.layout.squareitem, null);
        userIcon = (ImageView) childView.findViewById(R.id.usericon);
        likeCount = (ImageView) childView.findViewById(R.id.likecount);
        // The like listener is set once here and reads mSquareBean at click time, so it acts on
        // the bean from the most recent initData.
        likeCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLike();
            }
        });
        signalMedia = (ImageView) childView.findViewById(R.id.signalMedia);
        userName = (TextView) childView.findViewById(R.id.username);
        time = (TextView) childView.findViewById(R.id.time);
        question = (TextView) childView.findViewById(R.id.problemnote);
        reply = (TextView) childView.findViewById(R.id.replynote);

        mNoScrollGridView = (NoScrollGridView) childView.findViewById(R.id.imggrid);
        addView(childView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getChildView() {
        return childView;
    }

    /**
     * Can be called again on the same view to show another post. Each media branch below sets the
     * visibility of both the single image view and the grid.
     */
    public void initData(SquareBean mSquareBean) {
        if (mSquareBean == null) {
            return;
        }
        this.mSquareBean = mSquareBean;
        // The like icon switches to the filled drawable only when the count is above zero, for
        // example "3" but not "0". A non-numeric string makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(mSquareBean.getLikecount())) {
            if (Integer.parseInt(mSquareBean.getLikecount()) > 0) {
                likeCount.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.hadlike));
            }
        }
        //加载头像
        DownLoadPic downLoadPic = new DownLoadPic();
        String url = mSquareBean.getUserIcon();
        if (!TextUtils.isEmpty(url)) {

            // If DownLoadPic reports the file as present, the path it returns becomes a file URI
            // for the image loader. Otherwise the remote URL is shown directly and a download is
            // also started.
            if (downLoadPic.isExistPic(url)) {
                //不用联网。从本地读取图片
                Uri uri = Uri.fromFile(new File(downLoadPic.getPicPath()));
                url = String.valueOf(uri);
                SoftApplication.getInstance().getImageLoader()
                        .displayImage(url, userIcon, SoftApplication.getInstance().getOptions());
            } else {
                //联网下载图片
                SoftApplication.getInstance().getImageLoader()
                        .displayImage(url, userIcon, SoftApplication.getInstance().getOptions());
                downLoadPic.downLoadPic(url);

            }
        }
        //设置图片
        if (mSquareBean.getMediaBeens() != null) {
            // Exactly one item uses the large single image view and hides the grid, two or more
            // use the grid, and zero hides both.
            if (mSquareBean.getMediaBeens().size() == 1) {
                signalMedia.setVisibility(VISIBLE);
                mNoScrollGridView.setVisibility(GONE);
                String url2 = mSquareBean.getMediaBeens().get(0).getNewpath();
                if (downLoadPic.isExistPic(url2)) {
                    //不用联网。从本地读取图片
                    Uri uri = Uri.fromFile(new File(downLoadPic.getPicPath()));
                    SoftApplication.getInstance().getImageLoader()
                            .displayImage(String.valueOf(uri), signalMedia, SoftApplication.getInstance().getOptions());
                } else {
                    //联网下载图片
                    SoftApplication.getInstance().getImageLoader()
                            .displayImage(url2, signalMedia, SoftApplication.getInstance().getOptions());
                    downLoadPic.downLoadPic(url2);
                }
                // This local list shadows the pics field and holds only the one URL, so the
                // preview opens with a one-image list and no position extra.
                final ArrayList<String> pics = new ArrayList<String>();
                pics.add(url2);
                signalMedia.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bootActivity != null) {
                            Intent intent = new Intent(bootActivity, MultiePreViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("pics", pics);
                            bundle.putBoolean("isedit", false);//不可编辑
                            intent.putExtras(bundle);
                            bootActivity.startActivity(intent);
                        }
                    }
                });

            } else {
                if (mSquareBean.getMediaBeens().size() == 0) {
                    signalMedia.setVisibility(GONE);
                    mNoScrollGridView.setVisibility(GONE);
                } else {
                    signalMedia.setVisibility(GONE);
                    mNoScrollGridView.setVisibility(VISIBLE);
                    // The field is cleared and refilled, and the grid listener below reads the
                    // field, so the list sent on a tap matches the latest bind.
                    pics.clear();
                    for (int i = 0; i < mSquareBean.getMediaBeens().size(); i++) {
                        EventFile eventFile = mSquareBean.getMediaBeens().get(i);
                        pics.add(eventFile.getNewpath());
                    }

                    // A new adapter is created on each bind; notifyDataSetChanged right after
                    // setAdapter only asks the grid to redraw.
                    GridAdapter adapter = new GridAdapter(mContext, pics);
                    mNoScrollGridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (bootActivity != null) {
                                Intent intent = new Intent(bootActivity, MultiePreViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("pics", pics);
                                // position is the tapped cell's index in pics, so the preview can
                                // start on that image; tapping the third cell sends 2.
                                bundle.putInt("position", position);
                                bundle.putBoolean("isedit", false);//不可编辑
                                intent.putExtras(bundle);
                                bootActivity.startActivity(intent);
                            }
                        }
                    });
                }

            }
        } else {
            // A null media list is handled the same way as an empty one.
            signalMedia.setVisibility(GONE);
            mNoScrollGridView.setVisibility(GONE);
        }

        //设置用户名称

        userName.setText(mSquareBean.getUsername());
        // createtime is passed to TimeUtils, which formats it with its default pattern.
        time.setText(TimeUtils.longToString(mSquareBean.getCreatetime()));
        // A null or empty question or reply shows only its label, such as "问题：" with nothing after
        // it.
        question.setText("问题：" + (TextUtils.isEmpty(mSquareBean.getQuestion()) ? "" : mSquareBean.getQuestion()));
        reply.setText("回复:" + (TextUtils.isEmpty(mSquareBean.getReply()) ? "" : mSquareBean.getReply()));
    }

    private void sendLike() {
        if (mSquareBean == null) {
            return;
        } else {
            // The request body is an AddEvent wrapping an Event that carries the post's event ID
            // and its like count as read from the bean, serialised by Gson.
            Event mEvent = new Event();
            mEvent.setId(mSquareBean.getEventid());
            mEvent.setPraisenum(mSquareBean.getLikecount());
            final AddEvent addEvent = new AddEvent();
            addEvent.setEvent(mEvent);
            new WebServiceRequest(mContext).requestWebService("squareLike", new Gson().toJson(addEvent), new WebserviceRequest.OnResponseLister() {
                @Override
                public void onResponse(Object arg) {
                    // The response is parsed as a Msg. Code "1" marks success and turns the like
                    // icon on; any other code shows the server's message in a short toast.
                    Msg msg = new Gson().fromJson(String.valueOf(arg), Msg.class);
                    if (msg.getCode().equals("1")) {
                        likeCount.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.hadlike));
                    } else {
                        ToastUtils.showShort(mContext, msg.getMsg());
                    }
                }

                @Override
                public void onError(String msg, Exception e) {
                    // A network or service error only shows the error text, and the icon stays as
                    // it was.
                    ToastUtils.showShort(mContext, msg);
                }
            });
        }
    }
}
