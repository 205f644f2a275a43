/*
 * Shows a fixed detail page for the marathon entry that the list screen opens. It inflates a
 * static layout, titles the bar, hides the right button and closes itself when the left title
 * button is pressed.
 */
package cn.com.solvitro.jkq.main.zhiyuan;

import android.os.Bundle;

import cn.com.solvitro.jkq.R;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class ZhiyuaninfoActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("超级马拉松");
        setContentView(R.layout.activity_zhiyuaninfo);
        showForwardView("", false);
        setTitleBtn(new TitleActivity.TitleOnClickListener() {

            @Override
            public void onRight() {

            }

            @Override
            public void onLeft() {
                finish();

            }


        });
        setTitleBackGround(getResources().getColor(R.color.subcolorPrimary));
    }
}
