/*
 * Hosts a SettingFragment under a title bar whose left button finishes the activity; onCreate
 * places the fragment into the fragmentline container.
 */
package cn.com.solvitro.jkq.mycenter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.fragment.SettingFragment;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class SettingActivity extends TitleActivity {

    private SettingFragment mSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人中心");
        setContentView(R.layout.activity_setting);

        showForwardView("", false);
        showBackwardView("", true);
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

        mSettingFragment = new SettingFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so only this new instance is
        // shown there.
        ft.replace(R.id.fragmentline, mSettingFragment);
        ft.commit();
    }
}
