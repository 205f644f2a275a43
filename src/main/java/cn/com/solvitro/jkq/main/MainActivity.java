/*
 * Main screen activity: it builds a tabbed pager of fragments, loads region geometry into a shared
 * static field, and offers a verified in-app update. onCreate reads the GPS flag from the
 * application and may prompt for location settings, then builds pages and tabs and starts the
 * region request. onStart asks a web service for a newer version each time the screen becomes
 * visible. If one exists, a dialog downloads the package to a fixed file, checks its package name
 * and signature against the running app, and only then opens the system installer. Tab selection
 * swaps each tab's icon and text colour by position.
 */
package cn.com.solvitro.jkq.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.main.fragment.FirstFragment;
import cn.com.solvitro.jkq.main.fragment.SettingFragment;
import cn.com.solvitro.jkq.main.square.RegionPathGeo;
import cn.com.solvitro.jkq.main.service.IslandUrlActivity;
import cn.com.solvitro.jkq.mycenter.Appversion;
import cn.com.solvitro.jkq.mycenter.SettingActivity;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;
import cn.com.solvitro.request.HttpRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.tools.SdcardInfo;
import com.solvitro.android.fastdevframework.tools.SoftVersion;
import com.solvitro.android.fastdevframework.view.tablayout.FewOfFragmentAdapter;
import com.solvitro.android.fastdevframework.view.tablayout.TablayoutWithNoScrollViewPager;
import com.mob.MobSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 程序主activity
 */
public class MainActivity extends AppCompatActivity {
    //tablayout管理器
    private FewOfFragmentAdapter mFewOfFragmentAdapter;
    /**
     * Pages given to the adapter, indexed by page position; getItem and getCount read this list,
     * so it holds two pages.
     */
    private List<Fragment> list = new ArrayList<>();
    /**
     * Text and icon for each tab, read by getTabView by the same position as the pages; initPage
     * adds four entries.
     */
    private List<TabContent> mTabContents = new ArrayList<>();
    private TablayoutWithNoScrollViewPager mTablayoutWithViewPager;
    FirstFragment firstFragment;
    SettingFragment settingFragment;
    private ImageView mProblemImg;
    /**
     * Copied once from the application in onCreate; when false the GPS prompt is shown.
     */
    private boolean IsOpenGps;
    /**
     * Full path of the downloaded package, always the download folder plus "/temp.apk", so each
     * download writes to the same file; set before the download starts and read when it finishes.
     */
    private String downloadApk;//apk存储位置
    private Context mContext;
    private ProgressBar mProgressBar;
    private View progressView;
    /**
     * The update dialog most recently built by downLoadApk; each call replaces it.
     */
    private HescMaterialDialog hescMaterialDialog;
    private TextView versioncode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        setContentView(R.layout.activity_main);
        
        // Casting the application context assumes the manifest's application class is
        // SoftApplication.
        IsOpenGps = ((SoftApplication)getApplicationContext()).isOpenGps();
        if (!IsOpenGps){
            showGpsDialog();
        }
        mContext = MainActivity.this;
        // initPage must run before initView. initView hands the adapter to the pager and uses
        // firstFragment, and both are created in initPage.
        initPage();
        initView();
        getRegionList();
    }

    /**
     * Sends one GET for JSON region geometry; on success Gson maps it to RegionPathGeo and stores
     * it in the static SoftApplication field for other screens to read. Parse failures are only
     * printed and request errors are ignored, so the static field keeps whatever it held before.
     */
    private void getRegionList() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.requestWeb_Get("http://gis.example:6350/geoserver/hescgis/ows?service=WFS&version=1.0.0&request=GetFeature&typeName=hescgis:kfq&outputformat=json");
        httpRequest.setOnResponseLister(new HttpRequest.OnResponseLister() {
            @Override
            public void onResponse(Object result) {
                String resultstr = String.valueOf(result);
                try {
                    // Any exception from malformed or unexpected JSON skips the assignment below.
                    RegionPathGeo regionPathGeo = new Gson().fromJson(resultstr,RegionPathGeo.class);
                    SoftApplication.mRegionPathGeo = regionPathGeo;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
            }

            @Override
            public void onDownLoad(float progress,long fileSize) {

            }
        });
    }

    /**
     * 跳转到设置界面
     * @param view
     */
    public void openUserCenter(View view) {
        // The public method with a single View parameter has the shape a layout onClick attribute
        // needs.
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * 显示打开gps dialog
     */
    private void showGpsDialog() {
        // The dialog has only a confirm button; confirming closes it and opens the system location
        // settings, and nothing here checks GPS again afterwards.
        final HescMaterialDialog hescMaterialDialog = new HescMaterialDialog(this);
        hescMaterialDialog.showDialog(" GPS未打开,请进行设置！ ","","确定",null, new HescMaterialDialog.ButtonCallback() {
            //当点击确定按钮的回调
            @Override
            public void onPositive(HescMaterialDialog dialog) {
                super.onPositive(dialog);
                //取消对话框
                hescMaterialDialog.cancel();
                //跳转至gps设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //检查升级
        SoftVersion softVersion = new SoftVersion(MobSDK.getContext());
        int versioncode = softVersion.getVersioncode();
        checkUpdate(versioncode);
    }

    /**
     * Sends the app name, the current version code and the fixed type "3" as JSON to the
     * pubSoftUpdate service. A reply with code "1" and a non-empty obj is treated as an available
     * update; any other code shows the server's message; request errors are ignored.
     */
    private void checkUpdate(int versioncode) {
        WebServiceRequest request = new WebServiceRequest(mContext);
        Appversion appversion = new Appversion();
        appversion.setName(getString(R.string.app_name));
        appversion.setVcode(versioncode);
        appversion.setType("3");
        request.requestWebService("pubSoftUpdate",new Gson().toJson(appversion), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object result) {
                Msg msg = new Gson().fromJson(String.valueOf(result),Msg.class);
                if (msg.getCode().equals("1")){
                    if (!TextUtils.isEmpty(String.valueOf(msg.getObj()))){
                        // obj arrives as an untyped value, so it is written back to JSON and read
                        // again to get a typed Appversion.
                        Appversion appversion = new Gson().fromJson(new Gson().toJson(msg.getObj()),Appversion.class);
                        downLoadApk(appversion);
                    }
                }else {
                    ToastUtils.showShort(mContext,msg.getMsg());
                }
            }

            @Override
            public void onError(String errorCode, Exception e) {

            }
        });
    }

    /**
     * A null version returns without showing anything. Otherwise the dialog shows the version
     * name; Download starts the file transfer, progress fills the bar, and a finished file is
     * checked and then installed; Cancel just closes the dialog.
     */
    private void downLoadApk(final Appversion appversion) {
        if (appversion == null){
            return;
        }
        progressView = LayoutInflater.from(MobSDK.getContext()).inflate(R.layout.update, null);
        versioncode = (TextView) progressView.findViewById(R.id.versioncode);
        versioncode.setText("最新版本号:  V"+appversion.getVname());
        hescMaterialDialog = new HescMaterialDialog(mContext);
        hescMaterialDialog.showCustomViewDialog("软件更新",progressView,"下载","取消", new HescMaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(final HescMaterialDialog dialog) {
                HttpRequest httpRequest = new HttpRequest();
                // The filename field is used as the download URL.
                String url = appversion.getFilename();
                String outPutPath = SdcardInfo.File_Download;
                String fileName = "temp.apk";
                downloadApk = outPutPath + "/" + fileName;
                httpRequest.downLoadFile(url, outPutPath, fileName);
                httpRequest.setOnResponseLister(new HttpRequest.OnResponseLister() {
                    @Override
                    public void onResponse(Object result) {
                        File file = new File(downloadApk);
                        // Nothing happens when the file is missing, so the dialog stays open with
                        // its last progress.
                        if (file.isFile() && file.exists()) {
                            // A package that fails the check is deleted at once and reported as a
                            // failed download, so only a package with this app's name and signing
                            // certificates reaches the installer.
                            if (!hasSameSignature(file)) {
                                file.delete();
                                Toast.makeText(MobSDK.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The dialog is closed by hand here, because auto-dismiss is turned
                            // off below; it is this callback's dialog, not the newest one.
                            dialog.cancel();
                            //安装apk
                            Intent intent = new Intent();
                            // Required when the installer is started from a non-activity context,
                            // and harmless from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri data = Uri.fromFile(file);
                            String type = "application/vnd.android.package-archive";
                            intent.setDataAndType(data, type);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        // Only a toast is shown; because the dialog does not dismiss itself, it
                        // stays open so the user can press Download again or cancel.
                        Toast.makeText(MobSDK.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownLoad(final float progress, long fileSize) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback may arrive off the main thread, so the bar is
                                // updated on the UI thread. The value is taken as a fraction times
                                // 100 and cut to an int, so 0.375 shows as 37. The bar is this
                                // dialog's own.
                                ((ProgressBar) dialog.getCustomView().findViewById(R.id.progress)).setProgress((int) (progress * 100));
                            }
                        });
                    }
                });
            }

            @Override
            public void onNegative(HescMaterialDialog dialog) {
                // Cancel must close the dialog by hand for the same reason the download callback
                // does.
                dialog.cancel();
            }
        });
        //控制是否让对话框消失
        hescMaterialDialog.setIsAutoDismiss(false);
        // mProgressBar is only assigned after the dialog is shown.
        mProgressBar = (ProgressBar) hescMaterialDialog.getCustomView().findViewById(R.id.progress);
    }

    /**
     * 检查安装包与当前应用的包名和签名是否一致
     */
    private boolean hasSameSignature(File apk) {
        // Returns true only when the archive can be parsed, carries signatures, declares this
        // app's package name, and its signature array equals the installed app's. Example: an
        // archive for another package, or one signed with a different key, returns false; a
        // missing installed package also returns false through the catch.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo yields null for a file that is not a readable package, so a
            // truncated download fails here.
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both arrays need the same
            // number of signatures in the same order.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs after initPage: wires the manual icon, places the tabs at the bottom with the adapter
     * built there, styles the tab strip, and connects the first fragment's item clicks to tab
     * selection.
     */
    private void initView() {
        mProblemImg = (ImageView) findViewById(R.id.problem_img);
        mProblemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title and url are passed as extras under the keys "title" and "url".
                Intent intent = new Intent(MainActivity.this, IslandUrlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "操作手册");
                bundle.putString("url", "http://gis.example:82/gpsservice/文明创建随手拍_操作手册1.0.doc");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mTablayoutWithViewPager = (TablayoutWithNoScrollViewPager) findViewById(R.id.tablayoutwithpager);
        //设置tab为底部
        mTablayoutWithViewPager.setTop(false);
        //重置tab和viewpager
        mTablayoutWithViewPager.resetTab(mFewOfFragmentAdapter);
        //设置tab背景色
        mTablayoutWithViewPager.getTableLayout().setBackgroundResource(R.color.tabbackground);
        //隐藏tab指示器
        mTablayoutWithViewPager.getTableLayout().setSelectedTabIndicatorHeight(0);
        //设置tab填充模式
        mTablayoutWithViewPager.getTableLayout().setTabMode(TabLayout.MODE_FIXED);
        //设置点击事件
        mTablayoutWithViewPager.getTableLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 4 each map to their own pressed icon; for any other position the
                // icon is left alone, but the text still turns green.
                if (tab.getPosition() == 0) {

                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    imageView.setImageResource(R.drawable.main_press);
                } else if (tab.getPosition() == 1) {

                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    imageView.setImageResource(R.drawable.ch_mqlx);

                } else if (tab.getPosition() == 4) {
                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    img.setImageResource(R.drawable.alive);
                } else if (tab.getPosition() == 2) {
                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    img.setImageResource(R.drawable.service);
                } else if (tab.getPosition() == 3) {
                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    img.setImageResource(R.drawable.xiasha);
                }
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_textview);
                textView.setTextColor(getResources().getColor(R.color.textgreen));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Mirrors onTabSelected with the unpressed icons and the disabled text colour, so
                // a tab's look depends only on its position.
                if (tab.getPosition() == 0) {
                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    imageView.setImageResource(R.drawable.main);
                } else if (tab.getPosition() == 1) {
                    ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    imageView.setImageResource(R.drawable.un_mqlx);
                } else if (tab.getPosition() == 4) {
                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    img.setImageResource(R.drawable.un_alive);
                } else if (tab.getPosition() == 2) {
                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    img.setImageResource(R.drawable.un_service);
                } else if (tab.getPosition() == 3) {
                    ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.tab_imageview);
                    img.setImageResource(R.drawable.un_xiasha);
                }
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_textview);
                textView.setTextColor(getResources().getColor(R.color.btnunablecolor));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 设置ViewPager缓存界面数
        mTablayoutWithViewPager.getViewPager().setOffscreenPageLimit(5);
        // The position given by the fragment must be a valid tab index, because TabLayout.getTabAt
        // returns null for indexes out of range.
        firstFragment.setScrollViewPager(new FirstFragment.ScrollViewPager() {
            /**
             * 当点击item时让viewpager切换到相应的页面
             * @param position 点击item的位置
             */
            @Override
            public void onScrollListener(int position) {
                mTablayoutWithViewPager.getTableLayout().getTabAt(position).select();
            }
        });

    }

    /**
     * Creates the fragments, the tab descriptors and the adapter; the same index links a fragment
     * in list to its TabContent in mTabContents.
     */
    private void initPage() {
        firstFragment = new FirstFragment();
        settingFragment = new SettingFragment();
        list.add(firstFragment);
        list.add(settingFragment);

        TabContent homeTab = new TabContent();
        homeTab.setText("主页");
        homeTab.setImageSrcid(R.drawable.main);
        mTabContents.add(homeTab);
        TabContent mineTab = new TabContent();
        mineTab.setText("我的");
        mineTab.setImageSrcid(R.drawable.un_mqlx);
        mTabContents.add(mineTab);
        TabContent sightTab = new TabContent();
        sightTab.setText("视角");
        sightTab.setImageSrcid(R.drawable.un_xiasha);
        mTabContents.add(sightTab);
        TabContent mallTab = new TabContent();
        mallTab.setText("商城");
        mallTab.setImageSrcid(R.drawable.un_alive);
        mTabContents.add(mallTab);

        // 初始化ViewPageh和Fragment的适配器
        mFewOfFragmentAdapter = new FewOfFragmentAdapter<TabContent>(getSupportFragmentManager(), list, mTabContents) {
            //返回一个自定义的tab底部
            @Override
            public View getTabView(int position) {
                // Each tab view is inflated fresh, filled from mTabContents and tagged with its
                // position for later lookup.
                View tabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabcontent, null);
                ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_imageview);
                imageView.setImageResource(mTabContents.get(position).getImageSrcid());
                TextView textView = (TextView) tabView.findViewById(R.id.tab_textview);
                textView.setText(mTabContents.get(position).getText());
                tabView.setTag(position);
                // Tab 0 starts in its pressed look because the pager opens on page 0, and the
                // selection listener may not fire for that first tab.
                if (position == 0) {
                    imageView.setImageResource(R.drawable.main_press);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                return tabView;
            }

            @Override
            public Fragment getItem(int position) {
                // Pages come straight from list, so the index must be below list.size().
                return list.get(position);
            }

            @Override
            public int getCount() {
                // The page count is taken from the fragment list, not from mTabContents.
                return list.size();
            }
        };
    }
    /**
     * Public prompt shown when a login is needed; confirming starts LoginActivity with request
     * code 1, so its result comes back through onActivityResult with that code, and cancelling
     * only runs the base handler.
     */
    public void toLogin() {
        HescMaterialDialog hescMaterialDialog = new HescMaterialDialog(MainActivity.this);
        hescMaterialDialog.showDialog("温馨提示", "请先登录","登录","取消", new HescMaterialDialog.ButtonCallback() {
            //当点击确定按钮的回调
            @Override
            public void onPositive(HescMaterialDialog hescMaterialDialog) {
                super.onPositive(hescMaterialDialog);
                //跳转至登录界面
                Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                startActivityForResult(loginIntent,1);
            }
            @Override
            public void onNegative(HescMaterialDialog hescMaterialDialog) {
                super.onNegative(hescMaterialDialog);
            }

        });
    }
}
