/*
 * Shows a paged, pull-to-refresh list of square questions under four status counters, and lets the
 * user like an entry, open its images, view their history or report a new problem. Loading starts
 * on first visibility, when getWebData makes two independent web service calls: getSquareList
 * fills mSquareBeens for page curindex, and getUserReportCaseCount fills the counters. The refresh
 * and load-more listeners set curindex before each new request, and the response handler chooses
 * between replacing and appending by the list view's state. Each row is bound by conver, with
 * showMedias choosing a single image, a grid or nothing, and the like button calls sendLike with
 * the row position.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.basefragment.BaseFragment;
import cn.com.solvitro.jkq.login.EventReportuser;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.main.square.Event;
import cn.com.solvitro.jkq.main.square.EventFile;
import cn.com.solvitro.jkq.main.square.EventListQuery;
import cn.com.solvitro.jkq.main.square.SquareBean;
import cn.com.solvitro.jkq.main.view.MultiePreViewActivity;
import cn.com.solvitro.jkq.main.view.NoScrollGridView;
import cn.com.solvitro.jkq.main.view.SquareCountDisplay;
import cn.com.solvitro.jkq.personsquare.AddEvent;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.personsquare.GridAdapter;
import cn.com.solvitro.jkq.personsquare.HistoryActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.DownLoadPic;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;
import com.solvitro.android.fastdevframework.tools.TimeUtils;
import cn.com.solvitro.jkq.utils.ToastUtils;
import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends BaseFragment {
    private View v;
    /**
     * Counter tiles for all, not-yet-accepted, in-progress and replied questions, filled from the
     * reportUserCaseCount response.
     */
    private SquareCountDisplay all, non, ing, had;
    private ImageButton reportBtn;
    private LinearLayout listline, historyline;
    /**
     * The page of the square list last asked for; 1 is the first page.
     */
    private int curindex = 1;
    //下拉刷新上提加载的小哥们
    private Refrush_More_RecycleView refrush_more_recycleView;
    /**
     * The list the adapter is built on; getSquareList and sendLike change it in place and then
     * call notifyDataSetChanged so the rows follow.
     */
    private ArrayList<SquareBean> mSquareBeens = new ArrayList<>();
    private RecycleCommonAdapter<SquareBean> mSquareBeanRecycleCommonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole screen: history link, the refreshable list with its adapter and
        // listeners, the four counters and the report button; no data is requested here.
        v = inflater.inflate(R.layout.fragment_second, container, false);
        historyline = (LinearLayout) v.findViewById(R.id.historyline);
        historyline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPreference preference = new LoginPreference(getActivity());
                // An empty stored user id counts as not logged in, so history is gated behind the
                // login dialog.
                if (TextUtils.isEmpty(preference.getLoginPreferenceUseid())) {
                    toLogin();
                } else {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    startActivity(intent);
                }
            }
        });
        listline = (LinearLayout) v.findViewById(R.id.listline);

        refrush_more_recycleView = new Refrush_More_RecycleView(getActivity());
        refrush_more_recycleView.initView(1, 1, Color.rgb(207, 216, 220));
        listline.addView(refrush_more_recycleView);
        mSquareBeanRecycleCommonAdapter = new RecycleCommonAdapter<SquareBean>(getActivity(), refrush_more_recycleView.getRecyclerView(), mSquareBeens, true, R.layout.squareitem) {
            @Override
            public void conver(ViewHolder holder, final SquareBean squareBean, final int position) {
                holder.setText(R.id.username, squareBean.getUsername());
                // createtime must be a numeric string; Long.parseLong throws NumberFormatException
                // on null or non-digits, which would stop binding this row.
                holder.setText(R.id.time, TimeUtils.longToString(Long.parseLong(squareBean.getCreatetime()), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.problemnote, "问题:" + squareBean.getQuestion());
                // Rows are recycled, so both cases set the visibility.
                if (TextUtils.isEmpty(squareBean.getReply())) {
                    holder.getView(R.id.replynote).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.replynote).setVisibility(View.VISIBLE);
                    holder.setText(R.id.replynote, "回复:" + squareBean.getReply());
                }

                // The filled icon shows only when likecount parses above zero: "3" gives hadlike,
                // while "0" or an empty value gives like.
                holder.setImageResource(R.id.likecount, !TextUtils.isEmpty(squareBean.getLikecount()) && Integer.parseInt(squareBean.getLikecount()) > 0 ? R.drawable.hadlike : R.drawable.like);
                // position is fixed when the row is bound, and sendLike uses it as an index into
                // mSquareBeens.
                holder.getView(R.id.likecount).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendLike(position);
                    }
                });
                showMedias(holder, squareBean);
            }
        };
        /**
         * 关键在于监听器的处理跟ListView的一样。
         */
        refrush_more_recycleView.setEventListener(new Refrush_More_RecycleView.EventListener() {

            @Override
            public void onRefrushListener() {
                // A refresh always starts again from page 1, and the response handler clears the
                // list because the view is then in REFRUSH state.
                curindex = 1;
                getSquareList();
            }

            @Override
            public void onMoreListener(int visibleCount) {
                // curindex is raised before the request, so the next call asks for the following
                // page; for example, after pages 1 and 2 it requests 3.
                curindex++;
                getSquareList();
            }

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        refrush_more_recycleView.setRecycleCommonAdapter(mSquareBeanRecycleCommonAdapter);
        all = (SquareCountDisplay) v.findViewById(R.id.allcase);
        // Counters read "0" until getUserReportCaseCount succeeds; if that call fails they keep
        // this value.
        all.getCount().setText("0");
        all.getName().setText("所有问题");
        non = (SquareCountDisplay) v.findViewById(R.id.noncase);
        non.getCount().setText("0");
        non.getName().setText("未受理");
        ing = (SquareCountDisplay) v.findViewById(R.id.caseing);
        ing.getCount().setText("0");
        ing.getName().setText("受理中");
        had = (SquareCountDisplay) v.findViewById(R.id.reply);
        had.getCount().setText("0");
        had.getName().setText("已回复");
        reportBtn = (ImageButton) v.findViewById(R.id.addreport);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddProblemActivity.class);
                // Request code 2 marks the report screen; onActivityResult takes no action for it.
                startActivityForResult(intent, 2);
            }
        });
        return v;
    }

    private void toLogin() {
        // Positive button opens LoginActivity with request code 1; negative only closes the
        // dialog.
        new HescMaterialDialog(getActivity()).showDialog("温馨提示", "请先登录", "登录", "取消", new HescMaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(HescMaterialDialog dialog) {
                super.onPositive(dialog);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onNegative(HescMaterialDialog dialog) {
                super.onNegative(dialog);
            }
        });
    }

    /**
     * The two requests are independent, and either may answer first.
     */
    private void getWebData() {//拿数据
        // The square list, then the per-user counts from getUserReportCaseCount.
        getSquareList();
        getUserReportCaseCount();
    }

    // 根据图片一张和多张的不同情况进行不同的展示
    private void showMedias(ViewHolder viewHolder, final SquareBean squareBean) {
        // The avatar is loaded only when a URL is present.
        if (!TextUtils.isEmpty(squareBean.getUserIcon())) {
            SoftApplication.getInstance().getImageLoader().displayImage(squareBean.getUserIcon(), (ImageView) viewHolder.getView(R.id.usericon), SoftApplication.getInstance().getOptions());
        }

        // A new DownLoadPic per bind; isExistPic checks a local copy of the path before getPicPath
        // is read for decoding.
        final DownLoadPic downLoadPic = new DownLoadPic();
        NoScrollGridView mgvGrid = (NoScrollGridView) viewHolder.getView(R.id.imggrid);
        ImageView singleImg = (ImageView) viewHolder.getView(R.id.signalMedia);
        if (squareBean.getMediaBeens() != null) {
            if (squareBean.getMediaBeens().size() == 1) {
                // Lower-cased only for the check, so ".JPG" and ".jpg" both match; the path as
                // given is used for the cache lookup and download.
                String path = squareBean.getMediaBeens().get(0).getNewpath();
                String lowPath = path.toLowerCase();
                // The check is a substring test, so a path with ".png" anywhere in it counts as an
                // image.
                if (lowPath.contains(".jpg") || lowPath.contains(".png") || lowPath.contains(".jpeg")) {
                    singleImg.setVisibility(View.VISIBLE);
                    mgvGrid.setVisibility(View.GONE);
                    // A stored copy is decoded directly; otherwise the image loader shows the
                    // remote image while downLoadPic saves a copy for later binds.
                    if (downLoadPic.isExistPic(path)) {
                        singleImg.setImageBitmap((BitmapFactory.decodeFile(downLoadPic.getPicPath())));
                    } else {
                        SoftApplication.getInstance().getImageLoader().displayImage(path, singleImg, SoftApplication.getInstance().getOptions());
                        downLoadPic.downLoadPic(path);
                    }
                    singleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> pics = new ArrayList<String>();
                            pics.add(squareBean.getMediaBeens().get(0).getNewpath());
                            // getActivity can be null once the fragment is detached, so the tap is
                            // ignored then.
                            if (getActivity() != null) {
                                Intent intent1 = new Intent(getActivity(), MultiePreViewActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putStringArrayList("pics", pics);
                                bundle1.putBoolean("isedit", false);
                                intent1.putExtras(bundle1);
                                getActivity().startActivity(intent1);
                            }
                        }
                    });
                } else {//其它附件不处理
                    singleImg.setVisibility(View.GONE);
                    mgvGrid.setVisibility(View.GONE);
                }
            } else if (squareBean.getMediaBeens().size() > 1) {

                singleImg.setVisibility(View.GONE);
                mgvGrid.setVisibility(View.VISIBLE);
                // Only image paths go to the grid: for a.jpg, b.mp4, c.png, pics is [a.jpg,
                // c.png], and a tapped index refers to pics, not to the media list.
                final ArrayList<String> pics = new ArrayList<String>();
                for (int i = 0; i < squareBean.getMediaBeens().size(); i++) {
                    EventFile reportUserCaseListFile = squareBean.getMediaBeens().get(i);
                    String lowimgPath = reportUserCaseListFile.getNewpath().toLowerCase();
                    if (lowimgPath.contains(".jpg") || lowimgPath.contains(".png") || lowimgPath.contains(".jpeg")) {
                        pics.add(reportUserCaseListFile.getNewpath());
                    }
                }
                // Several attachments with no image among them show nothing, as for a single
                // non-image.
                if (pics.size() == 0) {
                    singleImg.setVisibility(View.GONE);
                    mgvGrid.setVisibility(View.GONE);
                } else {
                    GridAdapter gridAdapter = new GridAdapter(getContext(), pics);
                    mgvGrid.setAdapter(gridAdapter);
                    gridAdapter.notifyDataSetChanged();
                    mgvGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (getActivity() != null) {
                                Intent intent1 = new Intent(getActivity(), MultiePreViewActivity.class);
                                Bundle bundle1 = new Bundle();
                                // The whole image list is passed with the tapped index i.
                                bundle1.putStringArrayList("pics", pics);
                                bundle1.putInt("position", i);
                                bundle1.putBoolean("isedit", false);
                                intent1.putExtras(bundle1);
                                getActivity().startActivity(intent1);
                            }
                        }
                    });
                }
            } else {//没有上传图片
                singleImg.setVisibility(View.GONE);
                mgvGrid.setVisibility(View.GONE);
            }
        } else {
            singleImg.setVisibility(View.GONE);
            mgvGrid.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Loading waits for first visibility instead of onCreateView.
        getWebData();//拿数据
    }

    //拿当前用户的问题统计情况
    private void getUserReportCaseCount() {
        // The stored user id is sent even when it is empty.
        EventReportuser reportuser = new EventReportuser();
        LoginPreference loginPreference = new LoginPreference(getActivity());
        reportuser.setId(loginPreference.getLoginPreferenceUseid());
        Gson gson = new Gson();
        String s = gson.toJson(reportuser);
        WebServiceRequest webServiceRequest = new WebServiceRequest(getActivity());
        webServiceRequest.requestWebService("reportUserCaseCount", s, new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                Msg msg = new Gson().fromJson(String.valueOf(o), Msg.class);
                // Code "1" means success; obj is then read as a JSON object holding the four
                // counts.
                if (msg.getCode().equals("1")) {
                    try {
                        JSONObject object = new JSONObject(String.valueOf(msg.getObj()));
                        String allnum = object.getString("allnum");
                        String dclnum = object.getString("dclnum");
                        String clznum = object.getString("clznum");
                        String yclnum = object.getString("yclnum");
                        // dclnum feeds 未受理, clznum 受理中 and yclnum 已回复; a missing key throws
                        // JSONException, which leaves all four counters unchanged.
                        all.getCount().setText(allnum);
                        non.getCount().setText(dclnum);
                        ing.getCount().setText(clznum);
                        had.getCount().setText(yclnum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(getActivity(), msg.getMsg());
                }
            }

            @Override
            public void onError(String s, Exception e) {
                ToastUtils.showShort(getActivity(), s);
            }
        });
    }

    //问题列表中数据
    private void getSquareList() {
        EventListQuery eventListQuery = new EventListQuery();
        // Only the page number is set on the query.
        eventListQuery.setCurrentPage(curindex);
        Gson gson = new Gson();
        String s = gson.toJson(eventListQuery);
        WebServiceRequest webServiceRequest = new WebServiceRequest(getActivity());
        webServiceRequest.requestWebService("pubWillSquareList", s, new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                Msg msg = new Gson().fromJson(String.valueOf(o), Msg.class);
                if (msg.getCode().equals("1")) {
                    // obj is turned back into JSON and parsed with a TypeToken so the elements
                    // come out as SquareBean.
                    String s = new Gson().toJson(msg.getObj());
                    Type type = new TypeToken<ArrayList<SquareBean>>() {
                    }.getType();
                    List<SquareBean> reportUserCaseLists = new Gson().fromJson(s, type);
                    if (reportUserCaseLists != null) {
                        // In REFRUSH state the page replaces the list; any other state appends it
                        // as the next page.
                        if (refrush_more_recycleView.getListState() == Refrush_More_RecycleView.ListState.REFRUSH) {
                            mSquareBeens.clear();
                            mSquareBeens.addAll(reportUserCaseLists);
                            // 10 rows is treated as a full page: a refresh returning 7 hides the
                            // footer, one returning 10 shows it so more can be loaded.
                            if (reportUserCaseLists.size() >= 10) {
                                mSquareBeanRecycleCommonAdapter.showFootView(true);
                            } else {
                                mSquareBeanRecycleCommonAdapter.showFootView(false);
                            }
                        } else {
                            mSquareBeens.addAll(reportUserCaseLists);
                            // A short extra page hides the footer; a full one leaves it as it was.
                            if (reportUserCaseLists.size() < 10) {
                                mSquareBeanRecycleCommonAdapter.showFootView(false);
                            }
                        }
                        mSquareBeanRecycleCommonAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showShort(getActivity(), msg.getMsg());
                }
            }

            @Override
            public void onError(String s, Exception e) {
                ToastUtils.showShort(getActivity(), s);
            }
        });
    }

    //给问题点赞
    private void sendLike(int i) {
        // Looks up the bean by the position captured at bind time.
        final SquareBean squareBean = mSquareBeens.get(i);
        Event event = new Event();
        event.setId(squareBean.getEventid());
        AddEvent addEvent = new AddEvent();
        addEvent.setEvent(event);

        WebServiceRequest webServiceRequest = new WebServiceRequest(getActivity());
        Gson gson = new Gson();
        String json = gson.toJson(addEvent);
        webServiceRequest.requestWebService("squareLike", json, new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                Msg msg = new Gson().fromJson(String.valueOf(o), Msg.class);
                if (msg.getCode().equals("1")) {
                    // The count is raised locally, not fetched again: empty becomes "1", "4"
                    // becomes "5", and the redraw switches the icon to hadlike.
                    if (TextUtils.isEmpty(squareBean.getLikecount())) {
                        squareBean.setLikecount("1");
                    } else {
                        squareBean.setLikecount(String.valueOf(Integer.parseInt(squareBean.getLikecount()) + 1));
                    }
                    mSquareBeanRecycleCommonAdapter.notifyDataSetChanged();
                    ToastUtils.showShort(getActivity(), msg.getMsg());
                } else {
                    ToastUtils.showShort(getActivity(), msg.getMsg());
                }
            }

            @Override
            public void onError(String s, Exception e) {
                ToastUtils.showShort(getActivity(), s);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes, 1 for login and 2 for a report, fall through with no reload of the
        // list or counters.
        switch (requestCode) {
            case 1:
                break;
            case 2:
                break;
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }
}
