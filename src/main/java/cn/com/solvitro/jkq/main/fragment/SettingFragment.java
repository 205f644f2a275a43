/*
 * Shows the account tab: the app version, the login state (display name, last login time, avatar)
 * and entries for the personal center, messages, feedback, update check and sharing. Login state
 * is read fresh from LoginPreference on each check and is never cached in fields. refrushUI
 * redraws that state whenever the fragment becomes visible and whenever an activity started with
 * request code 0, 1 or 2 returns. The update path runs checkUpdate, then downLoadApk, then the
 * download callbacks, which share the dialog, progress bar and target path through fields.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.basefragment.BaseFragment;
import cn.com.solvitro.jkq.feedback.FeedbackActivity;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.login.RegisterActivity;
import cn.com.solvitro.jkq.main.view.RoundImageView;
import cn.com.solvitro.jkq.mycenter.Appversion;
import cn.com.solvitro.jkq.mycenter.MycenterActivity;
import cn.com.solvitro.jkq.mymessage.MessageInfoActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.DownLoadPic;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;
import cn.com.solvitro.request.HttpRequest;
import cn.com.solvitro.request.WebserviceRequest;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.tools.DensityUtils;
import com.solvitro.android.fastdevframework.tools.SdcardInfo;
import com.solvitro.android.fastdevframework.tools.SoftVersion;
import com.solvitro.android.fastdevframework.view.badgeview.BadgeView;

import java.io.File;

/**
 * 我的fragment
 */
public class SettingFragment extends BaseFragment {

    /**
     * Filled once in onCreateView with the installed version name.
     */
    private TextView versionText;
    private TextView mysetting;
    private TextView mymsg;
    private TextView update;
    private TextView username;
    private TextView lasttimelogin;

    private RoundImageView usericon;
    /**
     * Attached to mymsg in refrushUI, with a fixed badge text.
     */
    private BadgeView badgeView;

    /**
     * Shown only while no user id is stored; refrushUI toggles it opposite to userlinelayout.
     */
    private Button tologinbtn;

    /**
     * Holds the name and last-login lines; visible only while a user id is stored.
     */
    private RelativeLayout userlinelayout;

    private ImageView nologinimg;

    private TextView callservice;

    private TextView share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment machinery attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        versionText = (TextView) view.findViewById(R.id.versionText);
        versionText.setText(new SoftVersion(getContext()).getVersionName());

        mysetting = (TextView) view.findViewById(R.id.mysetting);

        mysetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HescMaterialDialog hescMaterialDialog = new HescMaterialDialog(getActivity());
                // Checks run in order: with no stored phone the user must register; with a phone
                // but no user id the user must log in; only with both does the personal center
                // open.
                if (TextUtils.isEmpty(new LoginPreference(getActivity()).getLoginPreferenceUserPhone())) {
                    hescMaterialDialog.showDialog("注册用户", "请先注册", "去注册", "取消", new HescMaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(HescMaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent intent = new Intent(getActivity(), RegisterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            intent.putExtras(bundle);
                            // Request code 0 makes onActivityResult call refrushUI on return,
                            // whatever the result code.
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        public void onNegative(HescMaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    });
                } else if (TextUtils.isEmpty(new LoginPreference(getActivity()).getLoginPreferenceUseid())) {
                    hescMaterialDialog.showDialog("系统登录", "请先登录", "登录", "取消", new HescMaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(HescMaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // Request code 1 also leads to refrushUI on return.
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onNegative(HescMaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    });
                } else {
                    // Uses request code 0 so any profile change is redrawn on return.
                    Intent intent = new Intent(getActivity(), MycenterActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        mymsg = (TextView) view.findViewById(R.id.mymsg);
        mymsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user id gates messages, not the phone, so a registered but logged-out
                // user gets the login prompt.
                if (TextUtils.isEmpty(new LoginPreference(getActivity()).getLoginPreferenceUseid())) {
                    toLogin();
                } else {
                    Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The drawable resource id travels as an int extra under "srcid".
                    bundle.putInt("srcid", R.drawable.sysmsg);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            }
        });

        callservice = (TextView) view.findViewById(R.id.callservice);

        callservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                // Started without a request code, so returning from feedback does not redraw the
                // account area.
                startActivity(intent);
            }
        });
        update = (TextView) view.findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检查更新
                checkUpdate(new SoftVersion(getContext()).getVersioncode());
            }
        });

        username = (TextView) view.findViewById(R.id.username);

        lasttimelogin = (TextView) view.findViewById(R.id.lasttimelogin);

        usericon = (RoundImageView) view.findViewById(R.id.usericon);

        // The avatar is set here even before refrushUI runs; a stored copy is preferred, otherwise
        // the shared image loader fetches the URL with the app-wide display options.
        String url = new LoginPreference(getContext()).getLoginPreferenceUseIcon();
        if (!TextUtils.isEmpty(url)) {
            DownLoadPic downLoadPic = new DownLoadPic();
            // isExistPic is called before getPicBitmap, and the bitmap is read only on that
            // branch.
            if (downLoadPic.isExistPic(url)) {
                usericon.setImageBitmap(downLoadPic.getPicBitmap());
            } else {
                SoftApplication.getInstance().getImageLoader().displayImage(url, usericon, SoftApplication.getInstance().getOptions());
            }

        }

        tologinbtn = (Button) view.findViewById(R.id.tologinbtn);
        tologinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Request code 2 also triggers refrushUI on return, so the header switches to the
                // logged-in view.
                startActivityForResult(intent, 2);
            }
        });

        userlinelayout = (RelativeLayout) view.findViewById(R.id.userlinelayout);

        nologinimg = (ImageView) view.findViewById(R.id.nologinimg);

        share = (TextView) view.findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // Title, text, link and image are fixed strings, not values from the update
                // service.
                oks.setTitle("助力下沙");
                oks.setText("智慧下沙，从身边做起，欢迎使用智慧下沙APP");
                oks.setUrl("http://203.0.113.1:81/apk/xiasha_smt.apk");
                oks.setImageUrl("http://203.0.113.1:81/apk/smtdownload.png");
                // 启动分享GUI
                oks.show(getActivity());
            }
        });

        return view;
    }

    /**
     * Same login prompt as the personal-center entry but with a different title; it also uses
     * request code 1, so the UI refreshes after login.
     */
    private void toLogin() {
        HescMaterialDialog hescMaterialDialog = new HescMaterialDialog(getActivity());
        hescMaterialDialog.showDialog("温馨提示", "请先登录", "登录", "取消", new HescMaterialDialog.ButtonCallback() {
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
     * Left empty; all drawing of login state happens in onFragmentVisibleChange.
     */
    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Only becoming visible refreshes; being hidden changes nothing.
        if (isVisible) {
            refrushUI();
        }
    }

    /**
     * Logged-in means a non-empty stored user id; each field is read with a new LoginPreference.
     */
    private void refrushUI() {
        if (TextUtils.isEmpty(new LoginPreference(getActivity()).getLoginPreferenceUseid())) {
            nologinimg.setVisibility(View.VISIBLE);
            userlinelayout.setVisibility(View.GONE);
            tologinbtn.setVisibility(View.VISIBLE);
        } else {
            tologinbtn.setVisibility(View.GONE);
            nologinimg.setVisibility(View.GONE);
            userlinelayout.setVisibility(View.VISIBLE);
            // The name falls back to the phone: an empty username with phone 13800000000 shows
            // 13800000000.
            if (TextUtils.isEmpty(new LoginPreference(getActivity()).getLoginPreferenceUsername())) {
                username.setText(new LoginPreference(getActivity()).getLoginPreferenceUserPhone());
            } else {
                username.setText(new LoginPreference(getActivity()).getLoginPreferenceUsername());
            }
            // The label prefix is joined directly to the stored last-login text.
            lasttimelogin.setText("上次登录:" + new LoginPreference(getActivity()).getLoginPreferenceLastlogin());
            String url = new LoginPreference(getContext()).getLoginPreferenceUseIcon();
            if (!TextUtils.isEmpty(url)) {
                DownLoadPic downLoadPic = new DownLoadPic();
                if (downLoadPic.isExistPic(url)) {
                    usericon.setImageBitmap(downLoadPic.getPicBitmap());
                } else {
                    SoftApplication.getInstance().getImageLoader().displayImage(url, usericon, SoftApplication.getInstance().getOptions());
                }
            }
        }

        // Runs on every refresh, whether or not a user is logged in; the 30 dp horizontal margin
        // is converted to pixels for this screen.
        badgeView = new BadgeView(getContext(), mymsg);
        badgeView.setBadgeMarginH(
                DensityUtils.dp2px(getContext(), 30.0F));
        badgeView.setBadgePosition(7);
        badgeView.setText("99+");
    }

    /**
     * The request body is an Appversion serialised to JSON with a name, the given version code and
     * type "3", sent to the "pubSoftUpdate" operation.
     */
    private void checkUpdate(int versionCode) {
        WebServiceRequest request = new WebServiceRequest(getActivity());
        Appversion appversion = new Appversion();
        appversion.setName("智慧下沙");
        appversion.setVcode(versionCode);
        appversion.setType("3");
        String paramStr = new Gson().toJson(appversion);
        request.requestWebService("pubSoftUpdate", paramStr, new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                // The response object is turned into a string first, then parsed as a Msg.
                Msg msg = new Gson().fromJson(String.valueOf(o), Msg.class);
                // Any code other than "1" shows the server message and goes no further.
                if (msg.getCode().equals("1")) {
                    String result = String.valueOf(msg.getObj());
                    // String.valueOf turns a null obj into the text "null", so a success with no
                    // obj (no newer version) ends in the server message, not a download.
                    if (!TextUtils.isEmpty(result) && !result.equals("null")) {
                        // Gson parses obj as a generic structure, so it is written back to JSON
                        // and read again to get a typed Appversion.
                        Appversion appversion = new Gson().fromJson(new Gson().toJson(msg.getObj()), Appversion.class);
                        downLoadApk(appversion);
                    } else {
                        ToastUtils.showShort(getActivity(), msg.getMsg());
                    }
                } else {
                    ToastUtils.showShort(getActivity(), msg.getMsg());
                }
            }

            // Request errors land here and leave the screen unchanged, with no message.
            @Override
            public void onError(String s, Exception e) {

            }
        });
    }

    /**
     * These fields are rebuilt on each downLoadApk call and read later by the download callbacks.
     */
    private HescMaterialDialog hescMaterialDialog;
    private TextView versioncode;
    private ProgressBar mProgressBar;
    private View progressView;

    /**
     * A null version ends here with no dialog; otherwise the dialog shows the version name and
     * waits for the user before downloading.
     */
    private void downLoadApk(final Appversion appversion) {
        if (appversion == null) {
            return;
        }

        // Inflated without a parent because it is handed to the dialog as its custom view.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.update, null);
        versioncode = (TextView) progressView.findViewById(R.id.versioncode);
        versioncode.setText("最新版本号:  V" + appversion.getVname());

        hescMaterialDialog = new HescMaterialDialog(getActivity());
        hescMaterialDialog.showCustomViewDialog("软件更新", progressView, "下载", "取消", new HescMaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(HescMaterialDialog dialog) {
                HttpRequest httpRequest = new HttpRequest();

                // Must match the directory and file name passed to downLoadFile below, since
                // onResponse opens this exact path.
                downloadApk = SdcardInfo.File_Download + "/temp.apk";
                httpRequest.downLoadFile(appversion.getFilename(), SdcardInfo.File_Download, "temp.apk");
                httpRequest.setOnResponseLister(new HttpRequest.OnResponseLister() {

                    @Override
                    public void onResponse(Object response) {
                        File apkFile = new File(downloadApk);
                        // A download that ends after the user left the screen installs nothing.
                        if (apkFile.isFile() && apkFile.exists() && getActivity() != null) {
                            hescMaterialDialog.cancel();
                            Intent intent = new Intent();
                            // ACTION_VIEW with the package-archive MIME type hands the file to the
                            // system installer in a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apkFile),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // Uses the context captured when progressView was inflated, not
                        // getActivity.
                        Toast.makeText(progressView.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownLoad(final float progress, long currentSize) {
                        // Posted through the bar, which needs no attached activity.
                        mProgressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                // The float is scaled by 100 and truncated: 0.425 gives 42.5,
                                // which is set as 42.
                                mProgressBar.setProgress((int) (progress * 100.0F));
                            }
                        });
                    }
                });
            }

            @Override
            public void onNegative(HescMaterialDialog dialog) {
                // Cancelled by hand because auto-dismiss is turned off below.
                hescMaterialDialog.cancel();
            }
        });
        // Keeps the dialog open after "下载" is pressed so the progress bar stays visible.
        hescMaterialDialog.setIsAutoDismiss(false);
        // Looked up after the dialog is shown; it is set before the user can press download, which
        // onDownLoad relies on.
        mProgressBar = (ProgressBar) hescMaterialDialog.getCustomView().findViewById(R.id.progress);
    }

    /**
     * Set in the positive-button callback and read when the download reports completion.
     */
    private String downloadApk;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0, 1 and 2 all lead to refrushUI; resultCode and data are not examined, and other
        // codes do nothing.
        switch (requestCode) {
            case 0:
                refrushUI();
                break;
            case 1:
                refrushUI();
                break;
            case 2:
                refrushUI();
                break;
            default:
                break;
        }
    }
}
