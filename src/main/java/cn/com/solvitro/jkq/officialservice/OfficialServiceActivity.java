/*
 * Presents three tappable service tiles and opens the matching web page in IslandUrlActivity.
 * onCreate builds the title bar with a visible back button, looks up the three FrameLayouts and
 * registers this activity as their shared click listener. onClick tells the tiles apart by
 * reference and forwards a URL and a title as intent extras.
 */
package cn.com.solvitro.jkq.officialservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.service.IslandUrlActivity;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class OfficialServiceActivity extends TitleActivity implements View.OnClickListener {
    private FrameLayout bszn;
    private FrameLayout yynh;
    private FrameLayout zxbs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下沙办事");
        setContentView(R.layout.activity_official_service);
        showForwardView("", false);
        showBackwardView("", true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        setTitleBtn(new TitleActivity.TitleOnClickListener() {

            @Override
            public void onRight() {

            }

            @Override
            public void onLeft() {
                finish();
            }
        });
        bszn = (FrameLayout) findViewById(R.id.bszn);
        bszn.setOnClickListener(this);
        yynh = (FrameLayout) findViewById(R.id.yynh);
        yynh.setOnClickListener(this);
        zxbs = (FrameLayout) findViewById(R.id.zxbs);
        zxbs.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both values start empty, so a click from any view other than the three tiles still
        // launches the web screen, with an empty url and title.
        String url = "";
        String title = "";
        // Tiles are matched by object identity against the fields assigned in onCreate, so these
        // comparisons depend on those lookups having run first.
        if (v == bszn) {
            url = "http://guide.service.example:8000";
            title = "办事指南";
        } else if (v == yynh) {
            url = "http://booking.service.example/wap_forindex.html";
            title="预约拿号";
        } else if (v == zxbs) {
            url = "http://203.0.113.10:1080/xswas/was/index/index.jsp";
            title="在线办事";
        }
        Intent intent = new Intent(this, IslandUrlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
