/*
 * Shows one report in detail from the EventInfo passed in the "info" extra: number, title,
 * description, creation time, a state label with its own color, and the reply text. The reply area
 * is shown only for state "3"; every other state keeps the no-reply panel. Attachments are split
 * by extension: jpg and png paths go to an image grid whose items open a full-screen preview, and
 * all other paths go to a list of file names. With no attachments the whole media area is hidden.
 */
package cn.com.solvitro.jkq.personsquare;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.square.EventInfo;
import cn.com.solvitro.jkq.main.view.MultiePreViewActivity;
import cn.com.solvitro.jkq.main.view.NoScrollGridView;
import cn.com.solvitro.jkq.utils.DownLoadPic;
import cn.com.solvitro.jkq.utils.WrapContentListView;

import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.tools.TimeUtils;
import com.solvitro.android.fastdevframework.view.pullDownView.CommonAdapter;
import com.solvitro.android.fastdevframework.view.pullDownView.ViewHandler;

import java.util.ArrayList;

/**
 * 详情界面
 */
public class PeopleHistoryInfoActivity extends TitleActivity {

    private EventInfo mCaseBean;
    private TextView taskcode;
    private TextView casestate;
    private TextView casedesc;
    private TextView casetime;
    private TextView casereply;
    private TextView replytime;
    private NoScrollGridView imggrid;
    private ImageView signalMedia;
    private FrameLayout medialine;
    private WrapContentListView listView;
    private CommonAdapter<String> listAdapter;
    private TextView infoTitle;
    private int ratingCount;
    private LinearLayout replyline;
    private RelativeLayout noreplyline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("详情");
        setContentView(R.layout.activity_history_info_people);
        showForwardView("", false);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        setTitleBtn(new TitleActivity.TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        // The caller must put the EventInfo under "info"; every field on this screen is read from
        // it.
        mCaseBean = (EventInfo) getIntent().getExtras().getSerializable("info");
        Log.e("@@",""+System.currentTimeMillis());
        initView();
    }

    private void initView() {
        infoTitle = (TextView) findViewById(R.id.infoTitle);
        replyline = (LinearLayout) findViewById(R.id.replyline);
        noreplyline = (RelativeLayout) findViewById(R.id.noreplyline);
        //问题编号
        taskcode = (TextView) findViewById(R.id.taskcode);
        taskcode.setText("问题编号:" + mCaseBean.getmEvent().getTaskcode());
        //案件状态
        casestate = (TextView) findViewById(R.id.casestate);
        // The no-reply panel is the default, and only the finished state ("3") below swaps it for
        // the reply area.
        noreplyline.setVisibility(View.VISIBLE);
        replyline.setVisibility(View.GONE);
        // State codes match the list screen: "3" finished, "1" accepted, "2" processing, and
        // anything else submitted, each with its own text color.
        if (mCaseBean.getmEvent().getState().equals("3")) {
            casestate.setText("办结");
            casestate.setTextColor(Color.parseColor("#4CAF50"));
            //已办结显示回复区域
            noreplyline.setVisibility(View.GONE);
            replyline.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mCaseBean.getmEvent().getAppraise())) {
                mCaseBean.getmEvent().getAppraise().equals("0");
            }
        } else if (mCaseBean.getmEvent().getState().equals("1")) {
            casestate.setText("已接受");
            casestate.setTextColor(Color.parseColor("#3D91C2"));
        } else if (mCaseBean.getmEvent().getState().equals("2")) {
            casestate.setText("正在处理");
            casestate.setTextColor(Color.parseColor("#9B71EF"));
        } else {
            casestate.setText("提交");
            casestate.setTextColor(Color.parseColor("#F09928"));
        }
        //事件描述
        casedesc = (TextView) findViewById(R.id.casedesc);
        casedesc.setText(mCaseBean.getmEvent().getEventdesc());
        //事件标题
        infoTitle.setText(mCaseBean.getmEvent().getTitle());
        //提交时间
        casetime = (TextView) findViewById(R.id.casetime);
        // The creation time here includes hours and minutes, while the list shows only the date.
        casetime.setText(TimeUtils.longToString(mCaseBean.getmEvent().getCreatetime(), "yyyy-MM-dd HH:mm"));
        //回复内容
        casereply = (TextView) findViewById(R.id.casereply);
        String desc = "";
        // A null or empty result leaves just the label with nothing after it.
        if (!TextUtils.isEmpty(mCaseBean.getmEvent().getDealresult())) {
            desc = mCaseBean.getmEvent().getDealresult();
        }
        casereply.setText("答复内容:" + desc);
        //回复时间
        replytime = (TextView) findViewById(R.id.replytime);
        replytime.setText("");
        //附件：图片与其他文件
        imggrid = (NoScrollGridView) findViewById(R.id.imggrid);
        signalMedia = (ImageView) findViewById(R.id.signalMedia);
        medialine = (FrameLayout) findViewById(R.id.medialine);
        if (mCaseBean.getFiles() != null && mCaseBean.getFiles().size() != 0) {
            new DownLoadPic();
            //非图片附件显示为文件列表
            final ArrayList<String> list = new ArrayList<String>();
            // Any attachment that is not exactly "jpg" or "png" after its last dot goes into the
            // file list, and the check is case-sensitive.
            for (int i = 0; i < mCaseBean.getFiles().size(); i++) {
                String cur = mCaseBean.getFiles().get(i).getNewpath();
                String s = cur.substring(cur.lastIndexOf(".") + 1, cur.length());
                if (!s.equals("jpg") && !s.equals("png")) {
                    list.add(cur);
                }
            }
            listView = (WrapContentListView) findViewById(R.id.listView);
            listAdapter = new CommonAdapter<String>(this, R.layout.item_listview_info, list) {
                @Override
                public void conver(ViewHandler holder, String path, int position) {
                    // Shows the name after the last slash. A name longer than 35 characters keeps
                    // only its last 35, so the extension stays visible; for example, a
                    // 40-character name loses its first 5.
                    int start = path.lastIndexOf("/");
                    String substring = path.substring(start + 1, path.length());
                    holder.setText(R.id.path, substring.length() > 35 ? substring.substring(substring.length() - 35, substring.length()) : substring);
                }
            };
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            signalMedia.setVisibility(View.GONE);
            imggrid.setVisibility(View.VISIBLE);
            // pics is final so the delayed grid setup and the click listener share the same list
            // of image paths.
            final ArrayList<String> pics = new ArrayList<String>();
            for (int i = 0; i < mCaseBean.getFiles().size(); i++) {
                String cur = mCaseBean.getFiles().get(i).getNewpath();
                String last = cur.substring(cur.lastIndexOf(".") + 1, cur.length());
                if (last.equals("jpg") || last.equals("png")) {
                    pics.add(cur);
                }
            }
            // The grid adapter is attached 100 ms later on a Handler created in onCreate, so it
            // runs on the main thread.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            GridAdapter gridAdapter = new GridAdapter(PeopleHistoryInfoActivity.this, pics);
                            imggrid.setAdapter(gridAdapter);
                            gridAdapter.notifyDataSetChanged();
                        }
                    }, 100
            );

            //点击图片预览
            imggrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PeopleHistoryInfoActivity.this, MultiePreViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The full image list is passed with the tapped position, where the preview
                    // starts.
                    bundle.putStringArrayList("pics", pics);
                    bundle.putInt("position", position);
                    // The preview opens read-only.
                    bundle.putBoolean("isedit", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } else {
            // Without attachments, neither the grid nor the file list is filled.
            medialine.setVisibility(View.GONE);
        }

    }


}
