/*
 * Shows the signed-in user's earlier reported cases as a paged list fetched from the
 * "caseHistoryList" web service, plus monthly and yearly report and use counts from
 * "UseAndReport". Both requests build their query from shared fields: the page number curIndex,
 * the filter codes eventState and timeType, and the search text. onCreate must run initView before
 * either request, because the requests read views that initView sets up. Refresh, the query button
 * and filter changes reset to page 1, and load-more moves curIndex forward. Tapping a row opens a
 * detail screen, and its result writes a rating back into the row that was tapped.
 */
package cn.com.solvitro.jkq.personsquare;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.main.square.EventInfo;
import cn.com.solvitro.jkq.main.square.EventListQuery;
import cn.com.solvitro.jkq.main.square.UseAndReport;
import cn.com.solvitro.jkq.main.view.wheelview.WheelViewGroup;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.DownLoadPic;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;
import com.solvitro.android.fastdevframework.tools.TimeUtils;
import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 部件历史
 *
 */
public class HistoryActivity extends AppCompatActivity{
    private EditText searchcase;//问题标题
    private Button reportBtn;//我要报问题
    private LinearLayout caselistline;
    private Refrush_More_RecycleView caselist;
    private RecycleCommonAdapter<EventInfo> mCaseBeanRecycleCommonAdapter;
    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<EventInfo> mCaseBeans=new ArrayList<EventInfo>();
    private ImageView backimageview,monthAdd,yearAdd;
    private TextView reportNum,useNum;//举报数量和使用人数
    private TextView state,alltime;//问题类型/状态
    /**
     * 1-based page number sent as currentPage; set to 1 by refresh, query and filter changes,
     * raised by load-more and lowered again when a load-more fails.
     */
    private int curIndex=1;//数据索引
    private int clickPosition;//当前点击索引
    /**
     * Both codes come from states by wheel index, so "0" matches the first option "全部" in each
     * picker.
     */
    private String eventState="0",timeType="0";//问题状态,时间类型
    /**
     * Shared by the state and time pickers because each offers four options; option index n maps
     * to code "n".
     */
    private String[] states={"0","1","2","3"};//状态
    private ImageButton querybtn;//查询
    private LinearLayout casenoteline;
    private RelativeLayout nohistoryline;
    /**
     * Set at the start of initData and cleared on every response path; only the query button
     * checks it.
     */
    private boolean isQuerying=false;//是否正在查询
    /**
     * Starts as an empty object so the month and year buttons have something to read before the
     * counts arrive.
     */
    private UseAndReport useAndReport=new UseAndReport();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.activity_history);
        // Must come first: getReportNum and initData read searchcase, caselist and the placeholder
        // views that initView assigns.
        initView();
        getReportNum();
        // true marks the first load, the only one that chooses between the list and the no-history
        // placeholder.
        initData(true);
    }

    /**
     * 获取举报和使用数量
     */
    private void getReportNum(){
        // Same query as initData, so the counts use the same page, filters and search text that
        // the list uses at creation.
        EventListQuery query = new EventListQuery();
        query.setCurrentPage(curIndex);
        query.setEventState(eventState);
        query.setTimeType(timeType);
        query.setUserId(new LoginPreference(this).getLoginPreferenceUseid());
        query.setTaskcode(searchcase.getText().toString());
        new WebServiceRequest(this).requestWebService("UseAndReport", new Gson().toJson(query), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object obj) {
                Log.e("","----"+obj);
                // A code of "1" means success; any other code is ignored here, leaving the counts
                // as laid out.
                Msg msg = new Gson().fromJson(String.valueOf(obj),Msg.class);
                if (msg.getCode().equals("1")) {
                    // getObj is turned back into JSON and parsed again so it becomes a typed
                    // UseAndReport.
                    String json=new Gson().toJson(msg.getObj());
                    useAndReport=new Gson().fromJson(json,UseAndReport.class);
                    // Monthly figures are shown first; the year button switches to yearly figures
                    // without asking the server again.
                    reportNum.setText(useAndReport.getReportNumMonth());
                    useNum.setText(useAndReport.getUseNumMonth());
                }
            }

            @Override
            public void onError(String err, Exception e) {
                // Failures are only logged; the counters keep their previous text.
                Log.e("","----"+e);
            }
        });
    }

    /**
     * 获取网络数据
     * @param isFirst 是否是第一次打开
     */
    private void initData(final boolean isFirst) {
        isQuerying=true;
        EventListQuery query = new EventListQuery();
        query.setCurrentPage(curIndex);
        query.setEventState(eventState);
        query.setTimeType(timeType);
        query.setUserId(new LoginPreference(this).getLoginPreferenceUseid());
        query.setTaskcode(searchcase.getText().toString());
        new WebServiceRequest(this).requestWebService("caseHistoryList", new Gson().toJson(query), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object obj) {
                Msg msg = new Gson().fromJson(String.valueOf(obj),Msg.class);
                if (msg.getCode().equals("1")) {
                    try{
                        String json=new Gson().toJson(msg.getObj());
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // erasure would otherwise lose, so Gson builds EventInfo objects.
                        Type type = new TypeToken<ArrayList<EventInfo>>() {
                        }.getType();
                        List<EventInfo> list = new Gson().fromJson(json, type);
                        // Returning here still runs the finally block, so isQuerying is cleared
                        // and the list stays unchanged.
                        if(list==null)return;
                        if(isFirst){//第一次查询
                            // An empty first page swaps in the no-history placeholder and returns
                            // before touching the adapter.
                            if(list.size()==0){
                                casenoteline.setVisibility(View.GONE);
                                nohistoryline.setVisibility(View.VISIBLE);
                                return;
                            }else{
                                casenoteline.setVisibility(View.VISIBLE);
                                nohistoryline.setVisibility(View.GONE);
                            }
                        }
                        // The list's own state decides the merge: a pull refresh replaces the
                        // rows, and any other state appends them.
                        if(caselist.getListState() == Refrush_More_RecycleView.ListState.REFRUSH){
                            mCaseBeans.clear();
                            mCaseBeans.addAll(list);
                            // Pages are taken to hold 10 rows, so a shorter page means there is
                            // nothing more to load; on a later refresh a short page leaves the
                            // footer as it was.
                            if(list.size()<10){
                                if(isFirst)mCaseBeanRecycleCommonAdapter.showFootView(false);
                            }
                            else mCaseBeanRecycleCommonAdapter.showFootView(true);
                        }else{
                            // For example, 25 results come in pages of 10, 10 and 5; the third,
                            // short page hides the footer, which stops further load-more calls.
                            mCaseBeans.addAll(list);
                            if(list.size()<10) mCaseBeanRecycleCommonAdapter.showFootView(false);
                        }
                        mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        // On a parse or binding error, the first load shows the placeholder; later
                        // loads keep the list area visible with the rows it already had.
                        e.printStackTrace();
                        if(isFirst){
                            casenoteline.setVisibility(View.GONE);
                            nohistoryline.setVisibility(View.VISIBLE);
                        }else{
                            casenoteline.setVisibility(View.VISIBLE);
                            nohistoryline.setVisibility(View.GONE);
                        }
                    }finally {
                        isQuerying=false;
                    }

                }else{
                    // Shows the server's own message text.
                    ToastUtils.showShort(HistoryActivity.this, msg.getMsg());
                    isQuerying=false;
                    // The page asked for did not arrive, so the next load-more asks for it again.
                    if(caselist.getListState() == Refrush_More_RecycleView.ListState.MORE && curIndex>1)curIndex--;
                }
            }

            @Override
            public void onError(String err, Exception e) {
                // Shows the request's error text and rolls back a failed load-more the same way as
                // a server-side failure.
                ToastUtils.showShort(HistoryActivity.this, err);
                isQuerying=false;
                if(caselist.getListState() == Refrush_More_RecycleView.ListState.MORE && curIndex>1)curIndex--;
            }
        });
    }

    /**
     * 页面组件
     */
    private void initView(){
        //月/年圈圈
        monthAdd=(ImageView)findViewById(R.id.monthAdd);
        yearAdd=(ImageView)findViewById(R.id.yearAdd);
        reportNum=(TextView)findViewById(R.id.reportNum);
        useNum=(TextView)findViewById(R.id.useNum);
        // Highlights the month image, dims the year image and shows the cached monthly figures.
        monthAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthAdd.setImageResource(R.drawable.month_add);
                yearAdd.setImageResource(R.drawable.year_add2);
                reportNum.setText(useAndReport.getReportNumMonth());
                useNum.setText(useAndReport.getUseNumMonth());
            }
        });
        // Mirror of the month button, using the yearly figures.
        yearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthAdd.setImageResource(R.drawable.month_add2);
                yearAdd.setImageResource(R.drawable.year_add);
                reportNum.setText(useAndReport.getReportNumYear());
                useNum.setText(useAndReport.getUseNumYear());
            }
        });

        backimageview=(ImageView)findViewById(R.id.backimageview);
        //返回
        backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择问题类型状态
        state = (TextView) findViewById(R.id.state);
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strings=new ArrayList<String>();
                // The order of these labels must match states: index 0 to 3 becomes eventState "0"
                // to "3".
                strings.add("全部");
                strings.add("未处理");
                strings.add("处理中");
                strings.add("已完成");
                showDialog(strings,state);
            }
        });
        alltime=(TextView)findViewById(R.id.alltime);
        alltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strings=new ArrayList<String>();
                // The chosen index also becomes timeType through states, for example "一月内" at
                // index 2 sends timeType "2".
                strings.add("全部");
                strings.add("一周内");
                strings.add("一月内");
                strings.add("三月内");
                showDialog(strings,alltime);
            }
        });
        searchcase = (EditText) findViewById(R.id.searchcase);
        //问题列表
        caselistline = (LinearLayout) findViewById(R.id.caselistline);
        // The list view is built in code and inserted into the caselistline container rather than
        // inflated from the layout.
        caselist=new Refrush_More_RecycleView(this);
        caselist.initView(1,1,Color.TRANSPARENT);
        caselistline.addView(caselist);
        // Binds each EventInfo from mCaseBeans into a historylist_item row; conver runs for every
        // row the list shows, including recycled ones.
        mCaseBeanRecycleCommonAdapter = new RecycleCommonAdapter<EventInfo>(this,caselist.getRecyclerView(),mCaseBeans,true,R.layout.historylist_item) {
            @Override
            public void conver(ViewHolder holder, EventInfo pic, int position) {
                final ImageView casenoteImg = (ImageView) holder.getView(R.id.caseimg);
                // Only the first attached file is shown; with no files the image is hidden, so a
                // recycled row cannot keep an earlier picture.
                if (pic.getFiles()!=null&&pic.getFiles().size()!=0) {
                    casenoteImg.setVisibility(View.VISIBLE);
                    String imgPath = pic.getFiles().get(0).getNewpath();
                    DownLoadPic downLoadPic = new DownLoadPic();
                    // If the picture is already stored, it is displayed from the local path given
                    // by getPicPath; otherwise a download starts and the remote path is displayed
                    // meanwhile.
                    if (downLoadPic.isExistPic(imgPath)) {
                        Uri uri_head = Uri.fromFile(new File(downLoadPic.getPicPath()));
                        SoftApplication.getInstance().getImageLoader().displayImage(String.valueOf(uri_head), casenoteImg, SoftApplication.getInstance().getOptions());
                    } else {
                        downLoadPic.downLoadPic(imgPath);
                        SoftApplication.getInstance().getImageLoader().displayImage(pic.getFiles().get(0).getNewpath(), casenoteImg, SoftApplication.getInstance().getOptions());
                    }
                }else{
                    casenoteImg.setVisibility(View.GONE);
                }
                holder.setText(R.id.taskcode, pic.getmEvent().getTaskcode());
                holder.setText(R.id.desc, "问题:" + pic.getmEvent().getEventdesc());
                // createtime is a long timestamp formatted as a date only.
                holder.setText(R.id.timetv, TimeUtils.longToString(pic.getmEvent().getCreatetime(),"yyyy-MM-dd"));
                // These four states all count as finished and get the "handled" icon.
                if (pic.getmEvent().getState().equals("END")||pic.getmEvent().getState().equals("CITY99")||
                        pic.getmEvent().getState().equals("CITY100")||pic.getmEvent().getState().equals("discard")) {
                    holder.setImageResource(R.id.casestateimgview, R.drawable.haddeal);
                    // With no reply text replytv is emptied, so a recycled row shows no earlier
                    // reply.
                    if(!TextUtils.isEmpty(pic.getmEvent().getDealresult()))
                    holder.setText(R.id.replytv, "回复:" + pic.getmEvent().getDealresult());
                    else holder.setText(R.id.replytv,"");
                }else{
                    // Only CITY2 counts as not yet handled; every other state not listed above is
                    // shown as in progress, and neither shows a reply.
                    if (pic.getmEvent().getState().equals("CITY2")) {//未处理
                        holder.setImageResource(R.id.casestateimgview, R.drawable.undeal);
                        holder.setText(R.id.replytv,"");
                    } else {
                        holder.setImageResource(R.id.casestateimgview, R.drawable.dealing);//处理中
                        holder.setText(R.id.replytv,"");
                    }
                }
            }
        };
        caselist.setRecycleCommonAdapter(mCaseBeanRecycleCommonAdapter);
        caselist.setEventListener(new Refrush_More_RecycleView.EventListener() {
            @Override
            public void onRefrushListener() {
                // Page 1 with false, so the placeholder is left alone and the refresh state
                // replaces the rows.
                curIndex=1;
                initData(false);
            }

            @Override
            public void onMoreListener(int curPages) {
                // The page counter is kept here rather than taken from curPages; it moves forward
                // when a request is made and back when that request fails.
                curIndex++;
                initData(false);
            }

            @Override
            public void onItemClick(View v, int position) {
                // Kept for onActivityResult, which writes the returned rating into this row.
                clickPosition=position;
                Intent intent = new Intent(HistoryActivity.this, HistoryInfoActivity.class);
                Bundle bundle = new Bundle();
                // The row is passed as a Serializable extra, so EventInfo must be serializable at
                // runtime or this cast throws.
                bundle.putSerializable("info", (Serializable) mCaseBeans.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        casenoteline=(LinearLayout)findViewById(R.id.casenoteline);
        nohistoryline=(RelativeLayout)findViewById(R.id.nohistoryline);
        querybtn=(ImageButton)findViewById(R.id.querybtn);
        querybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request is pending. Otherwise both filter codes are reset to "0"
                // and page 1 is fetched with the current search text.
                if(isQuerying)return;
                curIndex=1;
                timeType="0";
                eventState="0";
                // Clearing before the request empties the screen at once instead of showing stale
                // rows while waiting.
                mCaseBeans.clear();
                mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
                initData(false);
            }
        });
        reportBtn = (Button) findViewById(R.id.reportbtn);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes right after launching the report screen, so the user does
                // not come back here when leaving it.
                Intent intent = new Intent(HistoryActivity.this, AddProblemActivity.class);
                startActivityForResult(intent, 1);
                finish();
            }
        });
    }

    /**
     * 弹出wheelview窗口
     * @param strings
     */
    private void showDialog(final List<String> strings,final TextView textView) {
        final WheelViewGroup wg = new WheelViewGroup(this);
        // Only the first wheel is filled; its selected index drives both the label and the filter
        // code.
        wg.showData(wg.getFirstwheelview(), strings);
        new MaterialDialog.Builder(this)
                .title("类型选择")
                .customView(wg, true)
                .positiveText("确定")
                .negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        textView.setText(strings.get(wg.getFirstChoose()));
                        // The TextView's identity tells which filter the dialog was opened for.
                        if(textView==state) eventState=states[wg.getFirstChoose()];
                        else if(textView==alltime) timeType=states[wg.getFirstChoose()];
                        // Any confirmed choice clears the rows and reloads from page 1; cancelling
                        // changes nothing.
                        curIndex=1;
                        mCaseBeans.clear();
                        mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
                        initData(false);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }

                })
                .build()
                .show();
    }

    /**
     * 设置星级信报评分
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the detail screen opened from onItemClick;
        // clickPosition must still point at the same row, so a refresh that clears mCaseBeans
        // meanwhile would make it refer to a different or missing item.
        if(requestCode==0&&resultCode==RESULT_OK){
            // The rating defaults to "0" when the detail screen returns none; only this row
            // changes before the list is redrawn.
            mCaseBeans.get(clickPosition).getmEvent().setAppraise(data.getExtras().getString("appraise","0"));
            mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
        }
    }
}
