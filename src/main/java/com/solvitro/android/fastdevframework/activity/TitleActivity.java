/*
 * Activity base that builds its own view tree in onCreate: a vertical root holding a 48dp title
 * bar, with a centered title and a left and right button, and a content frame taking the rest of
 * the height. The setContentView overrides put subclass layouts into that frame instead of
 * replacing the window, so subclasses must call super.onCreate before setContentView, because the
 * frame is null until then. Button clicks go to the TitleOnClickListener if one is set; otherwise
 * the left button finishes the activity and the right one does nothing.
 */
package com.solvitro.android.fastdevframework.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带标题栏的Activity: 标题居中, 左边返回按钮, 右边功能按钮, 内容放在标题栏下面
 */
public class TitleActivity extends AppCompatActivity {
    private RelativeLayout mTitleBar;
    private TextView mTitleView;
    private TextView mBackwardView;
    private TextView mForwardView;
    private FrameLayout mContentLayout;
    private TitleOnClickListener mTitleOnClickListener;

    /** 标题栏按钮的点击事件 */
    public interface TitleOnClickListener {
        void onLeft();

        void onRight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new RelativeLayout(this);
        // 48dp converted to pixels for this screen, e.g. 96 pixels at density 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        root.addView(mTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        // titleText adds each view to mTitleBar, so the bar must be created first.
        mTitleView = titleText(RelativeLayout.CENTER_IN_PARENT);
        mTitleView.setTextSize(18);
        mBackwardView = titleText(RelativeLayout.ALIGN_PARENT_LEFT);
        mForwardView = titleText(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBackwardView.setText("返回");
        mBackwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleOnClickListener != null) {
                    mTitleOnClickListener.onLeft();
                } else {
                    finish();
                }
            }
        });
        mForwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleOnClickListener != null) {
                    mTitleOnClickListener.onRight();
                }
            }
        });
        // The right button starts hidden until showForwardView shows it.
        mForwardView.setVisibility(View.GONE);
        mContentLayout = new FrameLayout(this);
        // Height 0 with weight 1 makes the content fill whatever height the title bar leaves.
        root.addView(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // The superclass version installs root as the window content; this class's own override
        // would instead try to add root inside its own child frame.
        super.setContentView(root);
    }

    private TextView titleText(int rule) {
        TextView view = new TextView(this);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // 12dp of side padding, e.g. 24 pixels at density 2, widens each button's touch area.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        mTitleBar.addView(view, params);
        return view;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Previous content is cleared, so each call replaces the layout rather than stacking it.
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    public void setTitle(String title) {
        // Only this String overload updates the visible title text; the inherited CharSequence and
        // resource-id setTitle versions change only the activity's title.
        super.setTitle(title);
        mTitleView.setText(title);
    }

    /** 右边按钮的文字和是否显示 */
    public void showForwardView(String text, boolean show) {
        mForwardView.setText(text);
        mForwardView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 左边按钮的文字和是否显示, 文字为空时显示"返回" */
    public void showBackwardView(String text, boolean show) {
        mBackwardView.setText(TextUtils.isEmpty(text) ? "返回" : text);
        mBackwardView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleBackGround(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    public void setTitleBtn(TitleOnClickListener listener) {
        mTitleOnClickListener = listener;
    }
}
