/*
 * Screen that sets up a title bar and puts a MsgInfoFragment into R.id.fragmentline. The left
 * title button finishes the activity. A system back press first steps back through the web history
 * of the fragment currently shown by MsgInfoFragment, when that is one of the two web view
 * fragments, and closes the screen only when that history is empty.
 */
package cn.com.solvitro.jkq.main.xiashamsg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.fragment.MagazineFragment_webview;
import cn.com.solvitro.jkq.main.fragment.MsgInfoFragment;
import cn.com.solvitro.jkq.main.fragment.VideoFragment_webview;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class MsgInfoActivity extends TitleActivity {
    private MsgInfoFragment mMsgInfoFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下沙资讯");
        setContentView(R.layout.activity_msg_info);
        showForwardView("", false);
        showBackwardView("",true);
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

        // Kept in a field because onBackPressed asks it for the child fragment currently shown.
        mMsgInfoFragment = new MsgInfoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentline, mMsgInfoFragment);
        fragmentTransaction.commit();

    }
    @Override
    public void onBackPressed() {
        Fragment curFragment = mMsgInfoFragment.getCurFragment();
        if(curFragment instanceof VideoFragment_webview){
            WebView webview = ((VideoFragment_webview)curFragment).getWebView();
            // When the fragment has no web view yet, the press is consumed and the activity stays
            // open.
            if(webview != null){
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } else if(curFragment instanceof MagazineFragment_webview) {
            WebView webview = ((MagazineFragment_webview)curFragment).getWebView();
            if(webview != null){
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            // Any other fragment, including null, falls through to the default back handling.
            super.onBackPressed();
        }
    }


}
