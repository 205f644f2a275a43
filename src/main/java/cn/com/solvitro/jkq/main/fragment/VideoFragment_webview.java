/*
 * Fragment whose whole view is a WebView built in onCreateView with JavaScript enabled. No URL is
 * loaded here, so callers load one through getWebView. That getter returns null before the view is
 * created and a new WebView each time the view is recreated.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 以网页显示资讯的Fragment, 链接在本页内打开
 */
public class VideoFragment_webview extends Fragment {
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
