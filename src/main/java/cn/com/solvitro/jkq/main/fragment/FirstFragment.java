/*
 * Builds the home page: a banner carousel, a message strip, links that ask the host to switch
 * pages, and buttons that open other screens. On the fragment's first visible moment it sends two
 * web service requests; each reply is a Msg envelope whose obj is turned back into JSON and parsed
 * into a typed list when code is "1". Banner records go to a BannerView that is then added to its
 * container. The number of messages decides the strip: none hides it, one or two are shown as
 * fixed text, and more than two rotate on a timer that must be cancelled in onDestroy. Two buttons
 * need a saved user id and otherwise offer a login dialog.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.basefragment.BaseFragment;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.main.banner.BannerView;
import cn.com.solvitro.jkq.main.banner.Pageimg;
import cn.com.solvitro.jkq.main.msgcenter.MsgInfo;
import cn.com.solvitro.jkq.main.view.NoScrollGridView;
import cn.com.solvitro.jkq.main.xiashamsg.SightQuery;
import cn.com.solvitro.jkq.mymessage.MessageInfoActivity;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.personsquare.HistoryActivity;
import cn.com.solvitro.jkq.personsquare.PeopleHistoryActivity;
import cn.com.solvitro.jkq.personsquare.PeopleOnlineActivity;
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

public class FirstFragment extends BaseFragment {
    /**
     * Created at most once, by the message reply, and cancelled in onDestroy.
     */
    private Timer mTimer;
    /**
     * Messages from every reply are appended here; showTextView cycles through this list by
     * curindex.
     */
    private List<MsgInfo> msgInfos = new ArrayList<>();
    /**
     * Next message for showTextView to show; it stays below msgInfos.size() because of the modulo
     * step.
     */
    private int curindex = 0;
    private BannerView bannerView;
    private LinearLayout bannerline;
    private LinearLayout msgcenter;
    private TextView msg1, msg2;
    private NoScrollGridView mNoScrollGridView;
    private LinearLayout xiashavideo;
    private LinearLayout square;
//    随拍随传
    private Button burst_btn;
//    拍摄历史
    private Button history_btn;
//    向人提问
    private Button people_btn;
    private Button people_history;

    /**
     * Runs on the timer thread, so it hands the text change to the UI thread. A TimerTask can be
     * scheduled only once, which the null check on mTimer keeps.
     */
    TimerTask mTimerTask = new TimerTask(){
        @Override
        public void run(){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTextView();
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // The second line starts hidden and is only shown when exactly two messages arrive.
        View view = inflater.inflate(R.layout.fragment_first, null);
        bannerline = (LinearLayout) view.findViewById(R.id.bannerframelayout);
        // Made in code with the one-argument constructor, but only added to bannerline after the
        // banner list reply arrives.
        bannerView = new BannerView(getActivity());
        msgcenter = (LinearLayout) view.findViewById(R.id.msgcenter);
        msg1 = (TextView) view.findViewById(R.id.msg1);
        msg2 = (TextView) view.findViewById(R.id.msg2);
        msg2.setVisibility(View.GONE);
        msgcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle .putInt("srcid", R.drawable.sysmsg);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        mNoScrollGridView = (NoScrollGridView) view.findViewById(R.id.modules);
        xiashavideo = (LinearLayout) view.findViewById(R.id.xiashavideo);
        TextView toXiashaVideo = (TextView) view.findViewById(R.id.toxiashavideo);
        toXiashaVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host decides what page 2 is; this field has to be set through
                // setScrollViewPager before the link is tapped.
                mScrollViewPager.onScrollListener(2);
            }
        });
        square = (LinearLayout) view.findViewById(R.id.square);
        TextView tosq = (TextView) view.findViewById(R.id.tosquare);
        tosq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollViewPager.onScrollListener(1);
            }
        });
//        随拍随传
        burst_btn = (Button) view.findViewById(R.id.burst_btn);
        burst_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPreference lpref = new LoginPreference(getActivity());
                // An empty saved user id means no login, so the dialog is shown instead of the
                // screen.
                if (TextUtils.isEmpty(lpref.getLoginPreferenceUseid())) {
                    toLogin();
                } else {
                    Intent intent = new Intent(getActivity(), AddProblemActivity.class);
//                  启动事件带回值
                    startActivityForResult(intent, 2);
                }
            }
        });
        history_btn = (Button) view.findViewById(R.id.history_btn);
        history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPreference lpref = new LoginPreference(getActivity());
                if (TextUtils.isEmpty(lpref.getLoginPreferenceUseid())) {
                    toLogin();
                } else {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    startActivity(intent);
                }
            }
        });
        people_btn = (Button) view.findViewById(R.id.people_btn);
        people_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PeopleOnlineActivity.class);
                startActivity(intent);
            }
        });
        people_history = (Button) view.findViewById(R.id.people_history);
        people_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PeopleHistoryActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        // The timer exists only if a reply with more than two messages arrived, so the null check
        // covers the other cases.
        if(mTimer != null){
            mTimer.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onFragmentFirstVisible(){
        initBannerList();
        initMessageList();
    }
    /**
     * Shows the current message, then moves to the next and wraps. With three messages the index
     * goes 0, 1, 2, 0.
     */
    private void showTextView(){
        msg1 .setText(showTextStyle("[官网推送] "+ this.msgInfos.get( curindex).getTitle()));
        curindex = (curindex + 1) % msgInfos.size();
    }
    /**
     * Colours the first six characters red, which is the bracketed tag that showTextView puts in
     * front, and the rest from index 6, starting with the space, blue.
     */
    private SpannableStringBuilder showTextStyle(String text){
        SpannableStringBuilder style=new SpannableStringBuilder(text);
        // 设置字体前景色
        style.setSpan(new ForegroundColorSpan(Color.RED),0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.rgb(25, 131, 209)),6,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
    /**
     * Implemented by the host so that links on this page can select another page by index.
     */
    public interface  ScrollViewPager{
        public void onScrollListener(int position);
    }
    public ScrollViewPager mScrollViewPager ;

    public ScrollViewPager getScrollViewPager() {
        return mScrollViewPager;
    }

    public void setScrollViewPager(ScrollViewPager scrollViewPager) {
        this.mScrollViewPager = scrollViewPager;
    }

    /**
     * Asks for the first page of up to ten messages. obj is parsed as loose JSON by Gson, so it is
     * written back to JSON and read again with a TypeToken to get MsgInfo objects.
     */
    private void initMessageList(){

        SightQuery sightQuery = new SightQuery();
        sightQuery .setCurrentPage(1);
        sightQuery .setNumber(10);
        WebServiceRequest request = new WebServiceRequest(getActivity());
        request .requestWebService("messageList", new Gson().toJson(sightQuery), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object response) {
                Msg msg = new Gson().fromJson(String.valueOf(response), Msg.class);
                if(msg.getCode().equals("1")){
                    String jsonsight  = new Gson().toJson(msg.getObj());
                    Type type = new TypeToken<ArrayList<MsgInfo>>() {}.getType();
                    List<MsgInfo> msgInfoList = new Gson().fromJson(jsonsight, type);
                    if(msgInfoList != null) {
                        for (MsgInfo msgInfo : msgInfoList) {
                            msgInfo .setTitle(msgInfo .getTitle());
                            msgInfos.add(msgInfo);
                        }
                        // More than two messages rotate on the first line: the first change comes
                        // after 1 second and then one comes every 2 seconds.
                        if(msgInfos .size()>2) {
                            msgcenter .setVisibility(View.VISIBLE);
                            // A reply that comes after the fragment is gone starts no timer.
                            if(mTimer == null && getActivity() != null){
                                mTimer = new Timer();
                                mTimer .schedule(mTimerTask, 1000, 2000);
                            }
                        }else if(msgInfos .size() == 1){
                            msgcenter.setVisibility(View.VISIBLE);
                            msg1 .setText(msgInfos .get(0) .getTitle());
                            msg2.setVisibility(View.GONE);
                        }else if(msgInfos .size() == 2){
                            msgcenter.setVisibility(View.VISIBLE);
                            msg1 .setText(msgInfos .get(0) .getTitle());
                            msg2.setText(msgInfos .get(1) .getTitle());
                            msg2.setVisibility(View.VISIBLE);
                        }else {
                            msgcenter .setVisibility(View.GONE);
                        }
                    }
                }
            }
            @Override
            public void onError(String tag, Exception e) {
            }
        });
    }
    /**
     * Sends an empty string as the request body. Only a reply with code "1" and a parsed list
     * fills the carousel and adds it to the page.
     */
    private void initBannerList() {
        WebServiceRequest request = new WebServiceRequest(getActivity());
        request .requestWebService("bannerList", "", new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object response) {
                Msg msg = new Gson().fromJson(String.valueOf(response), Msg.class);
                if(msg.getCode().equals("1")){
                    String jsonsight  = new Gson().toJson(msg.getObj());
                    Type type = new TypeToken<ArrayList<Pageimg>>() {}.getType();
                    List<Pageimg> pics = new Gson().fromJson(jsonsight, type);
                    if(pics != null) {
                        bannerView .setFiles(pics);
                        bannerline.addView(bannerView);
                    }
                }
            }
            @Override
            public void onError(String tag, Exception e) {
                e .printStackTrace();
                Log.e(tag,"");
            }

        });
    }
    /**
     * Login is started from the activity with request code 1, so the result goes to the activity,
     * not to this fragment as with the code-2 request.
     */
    private void toLogin() {
        HescMaterialDialog dialog = new HescMaterialDialog(getActivity());
        dialog.showDialog("温馨提示", "请先登录", "登录", "取消", new HescMaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(HescMaterialDialog dialog) {
                super.onPositive(dialog);
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getActivity().startActivityForResult(intent, 1);
            }
            @Override
            public void onNegative(HescMaterialDialog dialog) {
                super.onNegative(dialog);
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }
}
