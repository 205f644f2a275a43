/*
 * Hosts a ContactFragment in the fragmentline container and adds two header buttons: one closes
 * the screen, the other opens the problem form only for a logged-in user. Login state is the
 * stored user ID in LoginPreference; when it is empty, a dialog offers LoginActivity instead. Both
 * launches use startActivityForResult, with request code 1 for login and 2 for the form.
 */
package cn.com.solvitro.jkq.main.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.main.fragment.ContactFragment;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;

public class LiveSquareActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView selfsetting;
    private ImageView wybl;
    ContactFragment mContactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_square);
        // A new fragment is created and swapped in on every onCreate, including after the activity
        // is recreated.
        mContactFragment = new ContactFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 帧布局回调(参数二),替换成Contact效果
        fragmentTransaction.replace(R.id.fragmentline, mContactFragment);
        // 无论更改附加还是分离, 最后提交.
        fragmentTransaction.commit();
        // The listeners are set after the transaction is committed. commit is asynchronous, so the
        // fragment may attach after these lines run.
        selfsetting = (ImageView) findViewById(R.id.selfsetting);
        selfsetting.setOnClickListener(this);
        wybl = (ImageView) findViewById(R.id.wybl);
        wybl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity against the two stored views; a click from any
        // other view falls through and does nothing.
        if (v == selfsetting) {
            exit();
        } else if (v == wybl) {
            // The ID is read again on every click, so a login completed in LoginActivity counts
            // the next time the button is pressed, without restarting this screen.
            if (TextUtils.isEmpty(new LoginPreference(LiveSquareActivity.this).getLoginPreferenceUseid())) {
                toLogin();
            } else {
                Intent intent = new Intent(LiveSquareActivity.this, AddProblemActivity.class);
                startActivityForResult(intent, 2);
            }
        }

    }

    private void toLogin() {
        // The arguments are the title, the message, the positive label and the negative label, in
        // that order. The negative handler adds nothing beyond its superclass call.
        new HescMaterialDialog(LiveSquareActivity.this).showDialog("温馨提示", "请先登录", "登录", "取消", new HescMaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(HescMaterialDialog dialog) {
                super.onPositive(dialog);
                Intent intent = new Intent(LiveSquareActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onNegative(HescMaterialDialog dialog) {
                super.onNegative(dialog);

            }
        });
    }

    private void exit() {
        finish();
    }
}
