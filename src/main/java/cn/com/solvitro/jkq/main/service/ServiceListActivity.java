/*
 * Loads a query page, either business or government, into a WebView. The address comes from a
 * string resource whose @ip@ and #port# placeholders are filled from the saved server preferences.
 * The "isbusiness" extra, defaulting to true, picks both the page and the title. The page can call
 * Android.openActivity to open a link in IslandUrlActivity, but only for http or https addresses.
 */
package cn.com.solvitro.jkq.main.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.sharedpreference.ServerPreference;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class ServiceListActivity extends TitleActivity {
    private WebView mWebView;
    private boolean isBusiness=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // The extras bundle must be present, since getExtras is used directly.
        isBusiness=getIntent().getExtras().getBoolean("isbusiness",true);
        showForwardView("", false);
        setTitle(isBusiness?"商贸查询":"政务查询");
        setTitleBackGround(getResources().getColor(R.color.subcolorPrimary));
        setTitleBtn(new TitleActivity.TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String ip = new ServerPreference(this).getServer_ip();
        String port = new ServerPreference(this).getServer_port();
        String url = isBusiness? getResources().getString(R.string.businessservice).replace("@ip@", ip).replace("#port#", port)
                :getResources().getString(R.string.service).replace("@ip@", ip).replace("#port#", port);
        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openActivity(String type,String param) {
             // param 格式为 "标题@#@地址"
             String mparam[] = param.split("@#@");
            if (mparam != null && mparam.length > 1) {
                String url = mparam[1];
                // Schemes such as javascript: or file: fail the check, so only ordinary web
                // addresses reach the new screen.
                if (TextUtils.isEmpty(url) || !isWebUrl(url)) return;
                Intent intent = new Intent(mContext, IslandUrlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", mparam[0]);
                intent.putExtras(bundle);
                // startActivity here belongs to the enclosing activity, because this is an inner
                // class. mContext is only used to build the Intent.
                startActivity(intent);
            }
        }

        private boolean isWebUrl(String url) {
            // The url is trimmed so that leading spaces don't hide the scheme. A null scheme makes
            // equalsIgnoreCase return false.
            String scheme = Uri.parse(url.trim()).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }
    }
}
