/*
 * Home screen that lays out shortcut tiles, a banner strip and a message strip, and fills the
 * banner and message strip from two web service calls. Each tile click starts another activity;
 * the business shortcut first checks for a stored user id and otherwise offers a login dialog. The
 * banner list is fetched once, when the views are built, while the message list is fetched on
 * every onStart, and its titles go into msgInfos. With more than two titles, a Timer ticks in the
 * background and posts showTextView to the UI thread, which rotates through msgInfos using
 * curindex. onStop cancels that timer so the next fetch can start a fresh one.
 */
package cn.com.solvitro.jkq.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.main.banner.BannerView;
import cn.com.solvitro.jkq.main.banner.Pageimg;
import cn.com.solvitro.jkq.main.msgcenter.MsgInfo;
import cn.com.solvitro.jkq.main.service.SmartServiceActivity;
import cn.com.solvitro.jkq.main.square.LiveSquareActivity;
import cn.com.solvitro.jkq.main.xiashamsg.MsgInfoActivity;
import cn.com.solvitro.jkq.main.xiashamsg.SightQuery;
import cn.com.solvitro.jkq.mycenter.SettingActivity;
import cn.com.solvitro.jkq.mymessage.MessageInfoActivity;
import cn.com.solvitro.jkq.officialservice.OfficialServiceActivity;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName Main2Activity
 * @Description 主界面，banner和消息标题从服务端获取
 */

public class Main2Activity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    //实例化布局
    private BannerView bannerView;//自定义bannerview
    private RelativeLayout  xsbslayout;
    private RelativeLayout  bmfwlayout;//便民服务
    private RelativeLayout   mqlxlayout;
    private RelativeLayout   xszxlayout;
    private ImageView           selfsetting;// 设置
    private ImageView           wybl;//业务 我要办理
    private LinearLayout bannerline;
    private LinearLayout msgcenter;//消息中心
    private TextView msg1;
    private TextView msg2;


    private Timer mTimer;//定时器
    /**
     * Filled by the messageList callback and read by the timer's ticks, which both run on the UI
     * thread, so the list is never changed while a tick reads it.
     */
    private List<MsgInfo> msgInfos=new ArrayList<>();//消息标题
    /**
     * Index of the title the next tick will show; reset to 0 whenever a new page of messages
     * replaces the list.
     */
    private int curindex=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mContext=this;
        // Must follow setContentView, because initView looks up every widget by id in that layout.
        initView();

    }
    /**
     * @Description: 获取控件
     */

    private void initView() {
        xsbslayout=(RelativeLayout) findViewById(R.id.xsbslayout);
        xsbslayout.setOnClickListener(this);

        bmfwlayout=(RelativeLayout) findViewById(R.id.bmfwlayout);
        bmfwlayout.setOnClickListener(this);

        mqlxlayout=(RelativeLayout) findViewById(R.id.mqlxlayout);
        mqlxlayout.setOnClickListener(this);

        xszxlayout=(RelativeLayout) findViewById(R.id.xszxlayout);
        xszxlayout.setOnClickListener(this);

        selfsetting=(ImageView) findViewById(R.id.selfsetting);
        selfsetting.setOnClickListener(this);

        wybl=(ImageView) findViewById(R.id.wybl);
        wybl.setOnClickListener(this);

        bannerline=(LinearLayout) findViewById(R.id.bannerframelayout);
        // Built once and reused; it is only attached to bannerline after banner data arrives.
        bannerView=new BannerView(this);

        msgcenter= (LinearLayout) findViewById(R.id.msgcenter);
        msg1= (TextView)findViewById(R.id.msg1);
        msg2= (TextView)findViewById(R.id.msg2);
        // Stays hidden until a response holds exactly two messages.
        msg2.setVisibility(View.GONE);
        msgcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Main2Activity.this,MessageInfoActivity.class);
                Bundle bundle=new Bundle();
                // Passes a drawable resource id under "srcid" for the message screen to read.
                bundle.putInt("srcid",R.drawable.sysmsg);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //获取banner数据并且加载
        initBannerList();
    }

    @Override
    protected void onStart() {
        // The message fetch runs on every return to the foreground, unlike the banner fetch, which
        // runs only from onCreate.
        super.onStart();
        //获取消息内容
        initMessageList();
    }

    /**
     * @Description: 改变msg1的显示内容
     */
    private void showTextView(){

        // Only titles shown by the rotation get the "[官网推送] " prefix and colouring; the one- and
        // two-message cases set plain titles.
        msg1.setText(showTextStyle("[官网推送] "+msgInfos.get(curindex).getTitle()));
        // Wraps around the list; with 3 messages curindex goes 0, 1, 2, 0, so every tick shows the
        // next title in turn.
        curindex = (curindex + 1) % msgInfos.size();
    }

    /**
     * @Description: 设置消息文字的颜色
     */

    private SpannableStringBuilder showTextStyle(String str) {

        // 创建一个 SpannableString对象
        SpannableStringBuilder builder=new SpannableStringBuilder(str);
        //设置字体颜色
                builder.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置指定位置文字的颜色

                // The red span covers characters 0 to 5, the bracketed prefix, and this blue span
                // covers the space and the title after it. The indices assume str starts with that
                // prefix, which showTextView always adds.
                builder.setSpan(new ForegroundColorSpan(Color.rgb(25,131,209)), 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字的颜色

                return builder;
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Compares view references, so each branch matches only the exact widget registered in
        // initView.
        if(view== xsbslayout){
            startActivity(new Intent(this, OfficialServiceActivity.class));
        }else if(view==  bmfwlayout){
            startActivity(new Intent(this, SmartServiceActivity.class));
        }else if(view==  mqlxlayout){
            startActivity(new Intent(this, LiveSquareActivity.class));
        }else if(view==  xszxlayout){
            startActivity(new Intent(this, MsgInfoActivity.class));
            //设置
        }else if(view==    selfsetting){
            startActivity(new Intent(this, SettingActivity.class));
            //业务
        }else if(view==   wybl){
            // An empty or missing stored user id counts as logged out, and the dialog is shown
            // instead of the form.
            if (TextUtils.isEmpty(new LoginPreference(this).getLoginPreferenceUseid())) {
                toLogin();
            } else {
                Intent intent = new Intent(this, AddProblemActivity.class);
                // Request code 2 marks a return from the problem form, and the login screen uses
                // request code 1.
                this.startActivityForResult(intent, 2);
            }
        }
    }
    private void toLogin() {
        new HescMaterialDialog(this).showDialog("温馨提示", "请先登录",
                "登录", "取消", new HescMaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(HescMaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent intent = new Intent(Main2Activity.this, LoginActivity.class);
                        // Started for a result with request code 1, so a finished login comes back
                        // to this activity.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onNegative(HescMaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }
        );
    }

    /**
     * @Description: 初始化消息列表
     */

    private void initMessageList(){
        // Asks for the first page with 10 items per page; the request body is the JSON form of
        // this query.
        final SightQuery sightQuery = new SightQuery();
        sightQuery.setCurrentPage(1);
        sightQuery.setNumber(10);
        WebServiceRequest webServiceRequest = new WebServiceRequest(this);
        webServiceRequest.requestWebService("messageList", new Gson().toJson(sightQuery), new WebserviceRequest.OnResponseLister() {

            @Override
            public void onResponse(Object result) {
                Msg msg = new Gson().fromJson(String.valueOf(result), Msg.class);
                // Anything else than code "1" is ignored, and the strip keeps what it showed
                // before.
                if (msg.getCode().equals("1")) {

                    // The obj payload is turned back into JSON so it can be parsed again as a
                    // typed MsgInfo list through the TypeToken below.
                    String strData = new Gson().toJson(msg.getObj());

                    Type listType = new TypeToken<ArrayList<MsgInfo>>() {
                    }.getType();
                    List<MsgInfo> lists = new Gson().fromJson(strData, listType);
                    // A null list leaves msgInfos and the strip untouched, while an empty list
                    // clears msgInfos and hides the strip.
                    if (lists != null) {
                        // This method runs from onStart, so the page fetched replaces the one
                        // shown before.
                        msgInfos.clear();
                        curindex = 0;
                        for (MsgInfo m:lists ) {
                            m.setTitle(m.getTitle());
                            msgInfos.add(m);
                        }
                        //如果>2则
                        if(msgInfos.size()>2){
                            msgcenter.setVisibility(View.VISIBLE);
                            //设置定时器
                            if(mTimer==null){
                                // The null check keeps a second timer from running while one is
                                // alive; onStop nulls mTimer so the next fetch schedules again.
                                mTimer = new Timer() ;
                                // The first tick comes one second after scheduling, then one every
                                // two seconds. Ticks run on the Timer's background thread.
                                // A TimerTask runs on one timer only, so each new timer gets
                                // its own task that runs mTimerTask.
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mTimerTask.run();
                                    }
                                }, 1000L, 2000L);
                            }

                        }else if(msgInfos.size()==1){
                            msgcenter.setVisibility(View.VISIBLE);
                            // One or two messages are shown statically in msg1 and msg2 with no
                            // timer.
                            msg1.setText(msgInfos.get(0).getTitle());
                            msg2.setVisibility(View.GONE);
                        }else if(msgInfos.size()==2){
                            msgcenter.setVisibility(View.VISIBLE);
                            msg1.setText(msgInfos.get(0).getTitle());
                            msg2.setText(msgInfos.get(1).getTitle());
                            msg2.setVisibility(View.VISIBLE);
                        }  else{

                            // Zero messages hide the whole strip.
                            msgcenter.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Failures are silent, and the strip keeps its previous contents and visibility.
            @Override
            public void onError(String error, Exception e) {

            }
        });
    }
    //定时任务
    TimerTask  mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Timer ticks run on a background thread, so the view update is posted to the UI
            // thread, where TextView changes must happen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTextView();
                }
            });
        }
    };
    @Override
    public void onStop() {
        if(mTimer!=null){
            // Stops the rotation while the activity is not visible; onStart's fetch starts a new
            // timer.
            mTimer.cancel();
            // Nulling the field matters because a cancelled Timer cannot schedule new tasks.
            mTimer = null;
        }
        super.onStop();
    }
    /**
     * @Description: 获取banner
     */

    private void initBannerList() {
        WebServiceRequest webServiceRequest = new WebServiceRequest(this);
        // The banner call sends an empty parameter string.
        webServiceRequest.requestWebService("bannerList", "", new WebserviceRequest.OnResponseLister() {

            @Override
            public void onResponse(Object result) {
                Msg msg = new Gson().fromJson(String.valueOf(result), Msg.class);
                if (msg.getCode().equals("1")) {

                    String strData = new Gson().toJson(msg.getObj());

                    Type listType = new TypeToken<ArrayList<Pageimg>>() {
                    }.getType();
                    List<Pageimg> lists = new Gson().fromJson(strData, listType);
                    if (lists != null) {
                        //清除原有的view集合
                        if(bannerline.getChildCount()>0){
                            // bannerView may already be attached from an earlier response, and
                            // adding a view that still has a parent throws IllegalStateException,
                            // so the container is emptied first.
                            bannerline.removeAllViews();
                        }
                        //设置数据，并且加入到布局中
                        bannerView.setFiles(lists);
                        LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.gravity= Gravity.CENTER;
                        // Attached across the full width with its height wrapped to its content
                        // and centred in the container.
                        bannerline.addView(bannerView,layout);
                    }

                }

            }

            // On failure no banner view is added, so the container stays as it was.
            @Override
            public void onError(String error, Exception e) {

            }
        });
    }

}
