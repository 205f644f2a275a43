/*
 * Shows one reported issue in read-only form: its code, status, description, creation time, reply
 * text and up to two picture grids. The issue arrives as a serializable EventInfo under the "info"
 * extra. onCreate stores it in mCaseBean before calling initView, and initView reads it
 * throughout. The status string decides the status label, its colour and which of the reply and
 * no-reply blocks is visible. Each picture grid gets its adapter 100 ms after initView returns,
 * and a tap opens the shared previewer on the same path list the grid shows.
 */
package cn.com.solvitro.jkq.personsquare;

import android.content.Intent;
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

import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.tools.TimeUtils;

import java.util.ArrayList;

public class HistoryInfoActivity extends TitleActivity {
    /**
     * The issue being shown, set once in onCreate; every view in initView is filled from it.
     */
    private EventInfo mCaseBean;
    private TextView casereply;
    private RelativeLayout noreplyline;
    private TextView shownote;
    private TextView casetime;
    private NoScrollGridView imggrid;
    private NoScrollGridView imggrid2;
    private TextView casestate;
    private FrameLayout medialine;
    private FrameLayout medialine2;
    private ImageView signalMedia;
    private ImageView signalMedia2;
    private LinearLayout replyline;
    private TextView replytime;
    private TextView casedesc;
    private int ratingCount;
    private TextView taskcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("问题详情");
        setContentView(R.layout.activity_history_info);
        showForwardView("", false);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        // The left title button closes the screen and the right one does nothing.
        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });
        // The launching intent must carry extras with an EventInfo under "info", because initView
        // dereferences mCaseBean and its event without null checks.
        mCaseBean = (EventInfo) getIntent().getExtras().getSerializable("info");
        Log.e("@@", "" + System.currentTimeMillis());
        initView();
    }

    private void initView() {
        replyline = (LinearLayout) this.findViewById(R.id.replyline);
        noreplyline = (RelativeLayout) this.findViewById(R.id.noreplyline);
        taskcode = (TextView) findViewById(R.id.taskcode);
        taskcode.setText("问题编号:" + mCaseBean.getmEvent().getTaskcode());
        casestate = (TextView) findViewById(R.id.casestate);
        // The state is compared with equals on getState(), so it must be non-null. "END", "CITY99"
        // and "CITY100" all show "已完成", and in this branch the reply and no-reply blocks keep
        // their layout visibility.
        if (mCaseBean.getmEvent().getState().equals("END")
                || mCaseBean.getmEvent().getState().equals("CITY99")
                || mCaseBean.getmEvent().getState().equals("CITY100")) {
            casestate.setText("已完成");
            casestate.setTextColor(getResources().getColor(
                    R.color.replytextcolor));
            if (!TextUtils.isEmpty(mCaseBean.getmEvent().getAppraise())) {
                if (!mCaseBean.getmEvent().getAppraise().equals("0")) {

                }
            }
        } else {
            // "CITY2" is the not-yet-handled state: the no-reply block is shown and the reply
            // block hidden.
            if (mCaseBean.getmEvent().getState().equals("CITY2")) {
                casestate.setText("未处理");
                casestate.setTextColor(getResources().getColor(R.color.airlevel2));
                noreplyline.setVisibility(View.VISIBLE);
                replyline.setVisibility(View.GONE);

            } else {

                // "discard" also counts as finished, but unlike the first branch it sets
                // visibility explicitly to show the reply block.
                if (mCaseBean.getmEvent().getState().equals("discard")) {
                    casestate.setText("已完成");
                    casestate.setTextColor(getResources().getColor(
                            R.color.replytextcolor));
                    noreplyline.setVisibility(View.GONE);
                    replyline.setVisibility(View.VISIBLE);
                } else {
                    // Any other state, including an unknown one, is shown as in progress with the
                    // no-reply block.
                    casestate.setText("处理中");
                    casestate.setTextColor(getResources().getColor(R.color.airlevel5));
                    noreplyline.setVisibility(View.VISIBLE);
                    replyline.setVisibility(View.GONE);

                }

            }

        }
        casedesc = (TextView) findViewById(R.id.casedesc);
        casedesc.setText("问题:" + mCaseBean.getmEvent().getEventdesc());
        casetime = (TextView) findViewById(R.id.casetime);
        // Creation time is shown to the minute using the given pattern.
        casetime.setText(TimeUtils.longToString(mCaseBean.getmEvent()
                .getCreatetime(), "yyyy-MM-dd HH:mm"));
        casereply = (TextView) findViewById(R.id.casereply);
        // A null or empty deal result becomes "", so the label reads just "答复内容:" instead of
        // "答复内容:null".
        String strreply = TextUtils.isEmpty(mCaseBean.getmEvent()
                .getDealresult()) ? "" : mCaseBean.getmEvent().getDealresult();
        casereply.setText("答复内容:" + strreply);
        replytime = (TextView) findViewById(R.id.replytime);
        // The reply time is always cleared.
        replytime.setText("");
        imggrid = (NoScrollGridView) findViewById(R.id.imggrid);
        signalMedia = (ImageView) findViewById(R.id.signalMedia);
        medialine = (FrameLayout) findViewById(R.id.medialine);
        medialine2 = (FrameLayout) findViewById(R.id.medialine2);
        imggrid2 = (NoScrollGridView) findViewById(R.id.imggrid2);
        signalMedia2 = (ImageView) findViewById(R.id.signalMedia2);

        // A null list and an empty list are treated alike, and the whole first media block is
        // hidden.
        if (mCaseBean.getFiles() == null || mCaseBean.getFiles().size() == 0) {
            medialine.setVisibility(View.GONE);
        } else {
            medialine.setVisibility(View.VISIBLE);
            // With attachments present, the single-image view is hidden and the grid used instead.
            signalMedia.setVisibility(View.GONE);
            imggrid.setVisibility(View.VISIBLE);
            // 图片
            final ArrayList<String> pics = new ArrayList<>();
            // Paths are copied in list order, so grid position i and previewer "position" i both
            // refer to getFiles().get(i).
            for (int i = 0; i < mCaseBean.getFiles().size(); i++) {
                pics.add(mCaseBean.getFiles().get(i).getNewpath());
            }
            // The Handler is created on the main thread, so the adapter is set on it 100 ms later;
            // the grid stays empty until then. The runnable and the click listener share the same
            // final pics list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GridAdapter gridView = new GridAdapter(HistoryInfoActivity.this, pics);
                    imggrid.setAdapter(gridView);
                    gridView.notifyDataSetChanged();
                }
            }, 100);
            // Any tap opens the previewer with the full list in read-only mode, at the tapped
            // picture.
            imggrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    Intent intent = new Intent(HistoryInfoActivity.this, MultiePreViewActivity.class);
                    Bundle bd = new Bundle();
                    bd.putStringArrayList("pics", pics);
                    bd.putInt("position", position);
                    bd.putBoolean("isedit", false);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            });

        }
        // The second block mirrors the first, but for getFiles3() and the second grid, with its
        // own pics list.
        if (mCaseBean.getFiles3() == null
                || mCaseBean.getFiles3().size() == 0) {
            medialine2.setVisibility(View.GONE);
        } else {
            medialine2.setVisibility(View.VISIBLE);
            signalMedia2.setVisibility(View.GONE);
            imggrid2.setVisibility(View.VISIBLE);
            // 图片
            final ArrayList<String> pics = new ArrayList<String>();
            for (int i = 0; i < mCaseBean.getFiles3().size(); i++) {
                pics.add(mCaseBean.getFiles3().get(i).getNewpath());
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GridAdapter gridView = new GridAdapter(HistoryInfoActivity.this, pics);
                    imggrid2.setAdapter(gridView);
                    gridView.notifyDataSetChanged();
                }
            }, 100);
            // Same read-only preview behaviour as the first grid, opened on the second grid's
            // list.
            imggrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    Intent intent = new Intent(HistoryInfoActivity.this, MultiePreViewActivity.class);
                    Bundle bd = new Bundle();
                    bd.putStringArrayList("pics", pics);
                    bd.putInt("position", position);
                    bd.putBoolean("isedit", false);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            });
        }
    }


}
