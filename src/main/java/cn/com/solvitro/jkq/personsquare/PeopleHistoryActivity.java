/*
 * Shows the signed-in user's report history as a paged list with pull-to-refresh and load-more,
 * filtered by a state and a time range picked from wheel dialogs. initData sends the page number,
 * both filter codes and the stored user id as JSON to the oaCaseHistoryList web service. Its
 * callback fills mCaseBeans, which the recycler adapter renders, and shows or hides the load-more
 * footer by page size. Refresh, a filter change and load-more each set curIndex before calling
 * initData, so the page number is shared state that must be set first. Tapping a row opens the
 * detail screen, and its result writes an appraise value back into that row.
 */
package cn.com.solvitro.jkq.personsquare;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
 * 在线举报历史记录
 */
public class PeopleHistoryActivity extends AppCompatActivity {

    private TextView reportNum;
    private TextView useNum;
    private ImageView backImg;
    private TextView state;
    private TextView alltime;
    private Refrush_More_RecycleView caselist;
    /**
     * Backing list shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the rows match.
     */
    private List<EventInfo> mCaseBeans = new ArrayList<EventInfo>();
    private RecycleCommonAdapter<EventInfo> mCaseBeanRecycleCommonAdapter;
    private LinearLayout caselistline;
    /**
     * One-based page sent to the service: reset to 1 on refresh and on a filter change,
     * incremented on load-more.
     */
    private int curIndex = 1;//当前页码
    /**
     * State filter code sent with each query; it starts at "0" and is set from states by the wheel
     * index.
     */
    private String eventState = "0";
    /**
     * Time filter code, taken from the same states array by wheel index.
     */
    private String timeType = "0";
    /**
     * Maps a wheel index to the code sent to the service, for both filters: for example, index 2
     * becomes "2".
     */
    private String[] states = {"0", "1", "2", "3"};
    private LinearLayout casenoteline;
    private RelativeLayout nohistoryline;
    /**
     * Set when a query starts and cleared on every response path: success, failure code, parse
     * failure and network error.
     */
    private boolean isQuerying = false;
    private UseAndReport useAndReport = new UseAndReport();
    /**
     * Row index of the last opened detail screen, so onActivityResult knows which row to update.
     */
    private int clickPosition;
    private Button reportBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history_people);
        // Views and the adapter must exist before the first query, because its callback writes
        // into them.
        initView();
        initData(true);
    }

    /**
     * Builds the query from curIndex, eventState, timeType and the stored user id and posts it;
     * isFirst is true only on the first load from onCreate, where it also switches between the
     * list panel and the no-history panel.
     */
    private void initData(boolean isFirst) {
        isQuerying = true;
        EventListQuery eventListQuery = new EventListQuery();
        eventListQuery.setCurrentPage(curIndex);
        eventListQuery.setEventState(eventState);
        eventListQuery.setTimeType(timeType);
        LoginPreference loginPreference = new LoginPreference(this);
        eventListQuery.setUserId(loginPreference.getLoginPreferenceUseid());
        eventListQuery.setTaskcode("");
        Gson gson = new Gson();
        String json = gson.toJson(eventListQuery);
        new WebServiceRequest(this).requestWebService("oaCaseHistoryList", json, new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object response) {
                // A code of "1" means success; any other code hides the footer and shows the
                // message text as a toast.
                Msg msg = new Gson().fromJson(String.valueOf(response), Msg.class);
                if (msg.getCode().equals("1")) {
                    try {
                        // The payload is serialized back to JSON and parsed with a TypeToken,
                        // because the element type of a generic list is erased and Gson needs it
                        // to build EventInfo objects.
                        String json = new Gson().toJson(msg.getObj());
                        Type type = new TypeToken<ArrayList<EventInfo>>() {
                        }.getType();
                        List<EventInfo> list = new Gson().fromJson(json, type);
                        // An empty or missing page clears every row, except during load-more,
                        // where it ends paging and keeps the earlier pages.
                        if (list != null && list.size() != 0) {
                            //解析出举报数量和被采纳数量
                            reportNum.setText("" + list.get(0).getSlz());
                            useNum.setText("" + list.get(0).getBj());
                            if (isFirst) {
                                if (list.size() == 0) {
                                    //显示暂无数据
                                    casenoteline.setVisibility(View.GONE);
                                    nohistoryline.setVisibility(View.VISIBLE);
                                } else {
                                    //显示数据
                                    casenoteline.setVisibility(View.VISIBLE);
                                    nohistoryline.setVisibility(View.GONE);
                                    // In refresh state the page replaces the list; otherwise,
                                    // during load-more, it is appended.
                                    if (caselist.getListState() == Refrush_More_RecycleView.ListState.REFRUSH) {
                                        mCaseBeans.clear();
                                        mCaseBeans.addAll(list);
                                        // Pages hold 10 rows: a full page of 10 keeps the footer
                                        // so more can be loaded, while 7 rows hides it.
                                        if (list.size() >= 10) {
                                            mCaseBeanRecycleCommonAdapter.showFootView(true);
                                        } else {
                                            mCaseBeanRecycleCommonAdapter.showFootView(false);
                                        }
                                    } else {
                                        // Load-more only ever hides the footer here, so a footer
                                        // hidden by a short page stays hidden.
                                        mCaseBeans.addAll(list);
                                        if (list.size() < 10) {
                                            mCaseBeanRecycleCommonAdapter.showFootView(false);
                                        }
                                    }
                                    mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (caselist.getListState() == Refrush_More_RecycleView.ListState.REFRUSH) {
                                    mCaseBeans.clear();
                                    mCaseBeans.addAll(list);
                                    // As on the first load, a short page hides the footer.
                                    if (list.size() >= 10) {
                                        mCaseBeanRecycleCommonAdapter.showFootView(true);
                                    } else {
                                        mCaseBeanRecycleCommonAdapter.showFootView(false);
                                    }
                                } else {
                                    mCaseBeans.addAll(list);
                                    if (list.size() < 10) {
                                        mCaseBeanRecycleCommonAdapter.showFootView(false);
                                    }
                                }
                                mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
                            }
                        } else if (caselist.getListState() == Refrush_More_RecycleView.ListState.MORE) {
                            mCaseBeanRecycleCommonAdapter.showFootView(false);
                        } else {
                            mCaseBeans.clear();
                            mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // A page that fails to parse on the first load shows the no-history panel;
                        // on later loads the list panel stays visible.
                        e.printStackTrace();
                        if (isFirst) {
                            casenoteline.setVisibility(View.GONE);
                            nohistoryline.setVisibility(View.VISIBLE);
                        } else {
                            casenoteline.setVisibility(View.VISIBLE);
                            nohistoryline.setVisibility(View.GONE);
                        }
                    } finally {
                        isQuerying = false;
                    }
                } else {
                    mCaseBeanRecycleCommonAdapter.showFootView(false);
                    ToastUtils.showShort(PeopleHistoryActivity.this, msg.getMsg());
                    isQuerying = false;
                }
            }

            @Override
            public void onError(String error, Exception e) {
                mCaseBeanRecycleCommonAdapter.showFootView(false);
                ToastUtils.showShort(PeopleHistoryActivity.this, error);
                isQuerying = false;
            }
        });
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reportNum = (TextView) findViewById(R.id.reportNum);
        useNum = (TextView) findViewById(R.id.useNum);
        state = (TextView) findViewById(R.id.state);
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strings = new ArrayList<String>();
                strings.add("提交");
                strings.add("已接受");
                strings.add("正在处理");
                strings.add("办结");
                showDialog(strings, state);
            }
        });
        alltime = (TextView) findViewById(R.id.alltime);
        alltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strings = new ArrayList<String>();
                strings.add("全部");
                strings.add("一周内");
                strings.add("一月内");
                strings.add("三月内");
                showDialog(strings, alltime);
            }
        });
        caselistline = (LinearLayout) findViewById(R.id.caselistline);
        //列表的实现
        caselist = new Refrush_More_RecycleView(this);
        caselist.initView(1, 1, Color.TRANSPARENT);
        caselistline.addView(caselist);
        mCaseBeanRecycleCommonAdapter = new RecycleCommonAdapter<EventInfo>(this, caselist.getRecyclerView(), mCaseBeans, true, R.layout.historylist_item) {
            @Override
            public void conver(ViewHolder holder, EventInfo bean, int index) {
                //显示图片
                boolean isImgExist = false;
                ImageView imageView = (ImageView) holder.getView(R.id.caseimg);
                if (bean.getFiles() != null && bean.getFiles().size() != 0) {
                    // i is declared outside the loop so that, after the break, it still points at
                    // the matching attachment.
                    int i = 0;
                    for (i = 0; i < bean.getFiles().size(); i++) {
                        String cur = bean.getFiles().get(i).getNewpath();
                        String last = cur.substring(cur.lastIndexOf(".") + 1, cur.length());
                        if (last.equals("jpg") || last.equals("png")) {
                            isImgExist = true;
                            break;
                        }
                    }
                    if (!isImgExist) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        String imgUrl = bean.getFiles().get(i).getNewpath();
                        DownLoadPic downLoadPic = new DownLoadPic();
                        // A copy already on disk is loaded through a file URI; otherwise a
                        // download starts and the remote URL is shown meanwhile.
                        if (downLoadPic.isExistPic(imgUrl)) {
                            String file = downLoadPic.getPicPath();
                            Uri uri = Uri.fromFile(new File(file));
                            SoftApplication.getInstance().getImageLoader().displayImage(String.valueOf(uri), imageView, SoftApplication.getInstance().getOptions());
                        } else {
                            downLoadPic.downLoadPic(imgUrl);
                            SoftApplication.getInstance().getImageLoader().displayImage(imgUrl, imageView, SoftApplication.getInstance().getOptions());
                        }
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
                //显示文本信息
                //编号和标题
                holder.setText(R.id.taskcode, bean.getmEvent().getTaskcode());
                holder.setText(R.id.desc, "标题:" + bean.getmEvent().getTitle());
                //提交时间
                holder.setText(R.id.timetv, TimeUtils.longToString(bean.getmEvent().getCreatetime(), "yyyy-MM-dd"));
                // The reply text is cleared first because holders are reused, so a row that is not
                // finished would otherwise keep an earlier row's reply.
                holder.setText(R.id.replytv, "");
                //状态图标与回复内容
                if (bean.getmEvent().getState().equals("3")) {
                    holder.setImageResource(R.id.casestateimgview, R.drawable.completed);
                    //如果已经回复，显示回复内容
                    if (!TextUtils.isEmpty(bean.getmEvent().getDealresult())) {
                        holder.setText(R.id.replytv, "回复内容:" + bean.getmEvent().getDealresult());
                    }
                } else if (bean.getmEvent().getState().equals("1")) {
                    holder.setImageResource(R.id.casestateimgview, R.drawable.accepted);
                } else if (bean.getmEvent().getState().equals("2")) {
                    holder.setImageResource(R.id.casestateimgview, R.drawable.processing);
                } else {
                    holder.setImageResource(R.id.casestateimgview, R.drawable.submitted);
                }
            }
        };
        caselist.setRecycleCommonAdapter(mCaseBeanRecycleCommonAdapter);
        //控件加载更多，刷新的回调
        caselist.setEventListener(new Refrush_More_RecycleView.EventListener() {
            @Override
            public void onRefrushListener() {//下拉刷新
                // A refresh always restarts from page 1, which the callback then uses to replace
                // the list.
                curIndex = 1;
                initData(false);
            }

            @Override
            public void onMoreListener(int listSize) {
                //上拉加载更多
                curIndex++;
                initData(false);
            }

            @Override
            public void onItemClick(View view, int pos) {
                // 具体的某个条目的点击事件，
                clickPosition = pos;
                Intent intent1 = new Intent(PeopleHistoryActivity.this, PeopleHistoryInfoActivity.class);
                Bundle bundle = new Bundle();
                // The row is passed as a Serializable under "info"; request code 0 routes the
                // result to onActivityResult.
                bundle.putSerializable("info", (Serializable) mCaseBeans.get(pos));
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 0);
            }

            @Override
            public void onItemLongClick(View view, int pos) {
            }
        });
        casenoteline = (LinearLayout) findViewById(R.id.casenoteline);
        nohistoryline = (RelativeLayout) findViewById(R.id.nohistoryline);
        reportBtn = (Button) findViewById(R.id.reportbtn);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeopleHistoryActivity.this, PeopleOnlineActivity.class);
                // This screen finishes right after opening the report form.
                startActivityForResult(intent, 1);
                finish();
            }
        });
    }

    /**
     * Shows a wheel of the given labels. On confirm it writes the chosen label into textView and
     * the matching code into the filter for that view. It then resets to page 1, empties the list
     * and queries again with isFirst false.
     */
    private void showDialog(final List<String> strings, final TextView textView) {
        final WheelViewGroup wg = new WheelViewGroup(this);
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
                        // The views are compared by identity to tell which filter this dialog was
                        // opened for.
                        if (textView == state) {
                            eventState = states[wg.getFirstChoose()];
                        } else if (textView == alltime) {
                            timeType = states[wg.getFirstChoose()];
                        }
                        curIndex = 1;
                        // Old rows are cleared before the new query so that rows from the previous
                        // filter never stay on screen.
                        mCaseBeans.clear();
                        mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
                        initData(false);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed return from the detail screen (request 0) updates the tapped row, with
        // "0" as the default when no appraise extra is present.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            mCaseBeans.get(clickPosition).getmEvent().setAppraise(data.getExtras().getString("appraise", "0"));
            mCaseBeanRecycleCommonAdapter.notifyDataSetChanged();
        }
    }

}
