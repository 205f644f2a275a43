/*
 * Shows the web page named by the "url" extra in a WebView under a title bar that shows the
 * "title" extra. Two text buttons step back and forward through the WebView's history. Callers
 * must start it with extras, because the bundle is read without a null check. Both keys default to
 * an empty string.
 */
package cn.com.solvitro.jkq.main.service;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class IslandUrlActivity extends TitleActivity {
    private WebView mWebView;
    private TextView backview;
    private TextView nextview;
    private ImageView backimageview;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_island_url);
        Bundle bundle=this.getIntent().getExtras();
        backview=(TextView)findViewById(R.id.backview);
        // This listener reads mWebView, which is only assigned further down. That works because
        // clicks can only arrive after onCreate has finished.
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView.canGoBack())
                    mWebView.goBack();
            }
        });
        nextview=(TextView)findViewById(R.id.nextview);
        nextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView.canGoForward())
                    mWebView.goForward();
            }
        });


        showForwardView("", false);
        setTitle(bundle.getString("title",""));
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
        mWebView=(WebView)findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode scales the page to fit the screen width.
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.loadUrl(bundle.getString("url", ""));
        // Loading links inside this view keeps them in its history, which the back and forward
        // buttons depend on.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接在当前WebView内打开
                view.loadUrl(url);
                return true;
            }
        });

    }
}
