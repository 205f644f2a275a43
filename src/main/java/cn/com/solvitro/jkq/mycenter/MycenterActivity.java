/*
 * Shows the signed-in user's profile as a six-row list, with an avatar, a link to change the
 * avatar and a logout button; every value comes from LoginPreference. onCreate sets up the title
 * bar and calls initView, which creates the adapter over the shared mItemObjects list. onStart
 * then calls initData, which refills that list and notifies the adapter, so values edited in other
 * screens appear when this one returns to the front. The adapter masks rows by their position, and
 * the row click handler uses the same positions to choose which screen to open.
 */
package cn.com.solvitro.jkq.mycenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.login.RegisterActivity;
import cn.com.solvitro.jkq.main.view.RoundImageView;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.DownLoadPic;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;

import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.view.pullDownView.CommonAdapter;
import com.solvitro.android.fastdevframework.view.pullDownView.ViewHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MycenterActivity extends TitleActivity {
    private RoundImageView usericon;
    private Button exitbtn;
    private ListView settinglist;
    /**
     * Backing list shared by the adapter and initData; its row order (name, phone, ID, gender,
     * address, password) is what the position checks in the adapter and click handler depend on.
     */
    private List<ItemObject> mItemObjects = new ArrayList<>();
    private CommonAdapter<ItemObject> mObjectCommonAdapter;
    private TextView changusericon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人中心");
        setContentView(R.layout.activity_mycenter);

        showForwardView("", false);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only at creation, so the rows and avatar are rebuilt each
        // time the screen becomes visible again, for example after returning from
        // ChangeInfoActivity or SignalPicActivity.
        initData();
    }

    /**
     * Must run after initView, because it calls notifyDataSetChanged on the adapter that initView
     * creates; onStart always follows onCreate, so that order holds.
     */
    private void initData() {

        String iconurl = new LoginPreference(this).getLoginPreferenceUseIcon();
        // With no stored icon address the avatar keeps whatever image the layout gives it.
        if (!TextUtils.isEmpty(iconurl)) {
            DownLoadPic downLoadPic = new DownLoadPic();
            // When DownLoadPic reports a local copy for this address, the file at getPicPath is
            // shown as a file URI instead of loading the address itself.
            if (downLoadPic.isExistPic(iconurl)){
                SoftApplication.getInstance().getImageLoader().displayImage(String.valueOf(Uri.fromFile(new File(downLoadPic.getPicPath()))), usericon, SoftApplication.getInstance().getOptions());
            }else {
                SoftApplication.getInstance().getImageLoader().displayImage(iconurl, usericon, SoftApplication.getInstance().getOptions());

            }
        }

        // Clearing first keeps repeated onStart calls from appending a second set of rows.
        mItemObjects.clear();

        ItemObject itemObject = new ItemObject();
        itemObject.setTitle("姓名");
        itemObject.setNote(new LoginPreference(this).getLoginPreferenceUsername());
        mItemObjects.add(itemObject);

        itemObject = new ItemObject();
        itemObject.setTitle("手机号码");
        itemObject.setNote(new LoginPreference(this).getLoginPreferenceUserPhone());
        mItemObjects.add(itemObject);

        itemObject = new ItemObject();
        itemObject.setTitle("身份证号");
        itemObject.setNote(new LoginPreference(this).getLoginPreferenceID());
        mItemObjects.add(itemObject);

        itemObject = new ItemObject();
        itemObject.setTitle("性别");
        itemObject.setNote(new LoginPreference(this).getLoginPreferenceSexType());
        mItemObjects.add(itemObject);

        itemObject = new ItemObject();
        itemObject.setTitle("联系地址");
        itemObject.setNote(new LoginPreference(this).getLoginPreferenceAddress());
        mItemObjects.add(itemObject);

        itemObject = new ItemObject();
        // This row has fixed note text; its position, 5, is what the click handler uses to open
        // the password change screen.
        itemObject.setTitle("修改密码");
        itemObject.setNote("去修改");
        mItemObjects.add(itemObject);

        // mItemObjects is the same list instance given to the adapter, so a notify is enough to
        // redraw it.
        mObjectCommonAdapter.notifyDataSetChanged();
    }

    private void initView() {

        changusericon = (TextView) findViewById(R.id.changusericon);
        changusericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MycenterActivity.this,SignalPicActivity.class);
                startActivity(intent);
            }
        });

        usericon = (RoundImageView) findViewById(R.id.usericon);
        settinglist = (ListView) findViewById(R.id.settinglist);
        mObjectCommonAdapter = new CommonAdapter<ItemObject>(this, R.layout.mycenter_item, mItemObjects) {
            @Override
            public void conver(ViewHandler handler, ItemObject itemObject, int position) {


                String basic = itemObject.getNote();

                // mask the middle part of phone and ID numbers
                if(position == 1){
                    // Only an 11-character phone number is masked: "13812345678" keeps its first 3
                    // and its characters from index 7, giving "138****5678". Any other length, or
                    // an empty value, is shown blank.
                    if( !TextUtils.isEmpty(basic) && basic.length() == 11)
                        basic = basic.substring(0, 3) + "****" + basic.substring(7);
                    else
                        basic = "";
                }else if(position == 2){
                    // An 18-character ID keeps the first 6 and last 3; the 9 between them become
                    // stars.
                    if( !TextUtils.isEmpty(basic) && basic.length() == 18)
                        basic = basic.substring(0, 6) + "*********" + basic.substring(15);
                    else
                        basic = "";
                }else if(position == 0){
                    // An 11-digit name is masked in the same way as a phone number; any other name
                    // is shown as the stored username, read again from LoginPreference.
                    if( !TextUtils.isEmpty(basic) && TextUtils.isDigitsOnly(basic) && basic.length() == 11)
                        basic = basic.substring(0, 3) + "****" + basic.substring(7);
                    else
                        basic = new LoginPreference(MycenterActivity.this).getLoginPreferenceUsername();
                }

                handler.setText(R.id.titletv, itemObject.getTitle());
                handler.setText(R.id.notetv, basic);
            }
        };
        settinglist.setAdapter(mObjectCommonAdapter);
        settinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 is the phone row, which cannot be edited, so only a toast is shown.
                if (i == 1) {
                    ToastUtils.showShort(MycenterActivity.this, "手机号码不允许修改");
                    return;
                }
                // Row 5 opens RegisterActivity with type "3". Every other row opens
                // ChangeInfoActivity with its index and its unmasked note from mItemObjects, not
                // the masked text on screen.
                if (i == 5) {
                    Intent intent = new Intent(MycenterActivity.this, RegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "3");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MycenterActivity.this, ChangeInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    bundle.putString("text", mItemObjects.get(i).getNote());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        exitbtn = (Button) findViewById(R.id.exitbtn);
        exitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HescMaterialDialog(MycenterActivity.this).showDialog("退出系统", "确定退出系统吗?", "确定", "取消", new HescMaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(HescMaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Logout only sets the stored user id to an empty string; the other stored
                        // fields are left as they are. RESULT_OK is then returned to the calling
                        // screen before closing.
                        new LoginPreference(MycenterActivity.this).setLoginPreferenceUseid("");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onNegative(HescMaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });
            }
        });
    }

    /**
     * One list row: a fixed title label and the value shown beside it.
     */
    class ItemObject {
        String title;
        String note;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
