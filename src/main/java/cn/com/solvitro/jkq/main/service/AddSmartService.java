/*
 * Builds the grid of shortcut services and routes taps on it to the right screens. The constructor
 * fills a list of GridItem once, hands that same list to ServiceAdapter and binds the adapter to
 * the grid. A click listener then chooses an action by the tapped position. For the reporting
 * entry at position 0, the stored login user id is checked first. If it is empty, a dialog offers
 * login instead. Both paths start activities for a result with different request codes, so the
 * host activity's onActivityResult can tell them apart.
 */
package cn.com.solvitro.jkq.main.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.main.fragment.FirstFragment;
import cn.com.solvitro.jkq.main.view.NoScrollGridView;
import cn.com.solvitro.jkq.main.zhiyuan.ZhiyuanActivity;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些常用服务，功能的汇总
 * 
 */

public class AddSmartService {
    private ServiceAdapter mServiceAdapter;//适配器
    private NoScrollGridView mNoScrollGridView;//自定义GridView
    private Activity mActivity;//宿主Activity
    private FirstFragment rootfragment;
    /**
     * The adapter keeps a reference to this same list, so items added later appear only after the
     * adapter is told the data changed.
     */
    private List<GridItem> mGridItems = new ArrayList<>();
    private Context mContext;//上下文


    /**
     * The grid's own context is kept for dialogs and toasts. initData must run last because it
     * uses the grid view and the listener uses the activity.
     */
    public AddSmartService(NoScrollGridView gridView, Activity activity, final FirstFragment fragment) {
        this.rootfragment = fragment;
        mNoScrollGridView = gridView;
        mContext = mNoScrollGridView.getContext();
        mActivity = activity;
        initData();
    }

    /**
     * The order in which items are added fixes the positions the click listener switches on. Here
     * a single item sits at position 0.
     */
    private void initData() {
        GridItem mGridItem;

        mGridItem = new GridItem();
        mGridItem.setSrcContent("我要爆料");
        mGridItem.setSrcid(R.drawable.wtbl);
        mGridItem.setEnable(true);
        mGridItems.add(mGridItem);

        mServiceAdapter = new ServiceAdapter(mNoScrollGridView.getContext(), mGridItems);
        mNoScrollGridView.setAdapter(mServiceAdapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //监听GridView项的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                   if(position==0){//我要爆料
                    Intent intent1;
                    // TextUtils.isEmpty treats both null and "" as not logged in, so a missing
                    // preference value also leads to the login prompt.
                    if (TextUtils.isEmpty(new LoginPreference(mActivity).getLoginPreferenceUseid()))
                        toLogin();
                    else {
                        intent1 = new Intent(mActivity, AddProblemActivity.class);
                        // Request code 2 marks a finished report, as opposed to code 1, which
                        // toLogin uses for login.
                        mActivity.startActivityForResult(intent1,2);
                    }
                } else if (position == 1) {
                   rootfragment.mScrollViewPager.onScrollListener(1);
                } else if (position == 2) {
                    rootfragment.mScrollViewPager.onScrollListener(2);
                } else if (position == 3) {//志愿者
                    Intent intent1 = new Intent(mActivity, ZhiyuanActivity.class);
                    mActivity.startActivity(intent1);
                } else if (position == 4){//移动热线
                    new HescMaterialDialog(mContext).showDialog("拨打电话","将拨打114移车热线，是否确定拨打?","确定","取消",new
                            HescMaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(HescMaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"114"));
                                    mActivity.startActivity(callIntent);
                                }
                                @Override
                                public void onNegative(HescMaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }
                            });
                }else if(position==5||position==6){

                }   else {
                    Toast.makeText(mContext, "功能暂未开放", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Shows a confirm dialog. Only the positive button opens LoginActivity, with request code 1;
     * cancelling just closes the dialog.
     */
    private void toLogin()
    {
        new HescMaterialDialog(mActivity).showDialog("温馨提示",
                "请先登录",
                "登录",
                "取消", new HescMaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(HescMaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent mIntent=new Intent(mActivity,LoginActivity.class);
                        mActivity.startActivityForResult(mIntent,1);
                    }
                    @Override
                    public void onNegative(HescMaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });
    }


}
