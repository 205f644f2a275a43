/*
 * Hosts SmartServiceFragment in the fragmentline container under a title bar. The bar shows its
 * back button but hides the right one, and tapping back closes the activity.
 */
package cn.com.solvitro.jkq.main.service;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.fragment.SmartServiceFragment;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

/**
 * 便民服务的总Activity
 */

public class SmartServiceActivity extends TitleActivity {
    private SmartServiceFragment mSmartServiceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("便民服务");
        setContentView(R.layout.activity_smart_service);
        showForwardView("", false);
        // Only the left button is shown, matching onLeft, which finishes. onRight is left empty
        // because that button is hidden.
        showBackwardView("", true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        setTitleBtn(new TitleActivity.TitleOnClickListener() {
            @Override
            public void onLeft() {
                SmartServiceActivity.this.finish();
            }

            @Override
            public void onRight() {

            }
        });
        mSmartServiceFragment = new SmartServiceFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container before adding the new one,
        // so only a single service fragment sits there after the commit.
        transaction.replace(R.id.fragmentline, mSmartServiceFragment);
        transaction.commit();

    }
}
