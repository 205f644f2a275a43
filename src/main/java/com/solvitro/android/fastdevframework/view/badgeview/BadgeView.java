/*
 * A TextView meant as a small badge for the target view passed in: it starts hidden (GONE) with
 * white text on red, and keeps the target plus a horizontal margin and a position set through its
 * setters.
 */
package com.solvitro.android.fastdevframework.view.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * 角标: 附着在目标控件上的小文字标记
 */
public class BadgeView extends TextView {
    private final View target;
    private int badgeMarginH;
    private int badgePosition;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setVisibility(GONE);
    }

    public void setBadgeMarginH(int badgeMarginH) {
        this.badgeMarginH = badgeMarginH;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }
}
