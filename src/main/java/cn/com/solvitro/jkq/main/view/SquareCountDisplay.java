/*
 * A vertical, centred pair of text views built in code: a 20 sp number above a label at the
 * default size. No text is set here, so callers fill both through the getters. Only the (Context,
 * AttributeSet) constructor exists.
 */
package cn.com.solvitro.jkq.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 统计数字显示: 上面是数量, 下面是名称
 */
public class SquareCountDisplay extends LinearLayout {
    private final TextView count;
    private final TextView name;

    public SquareCountDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        count = new TextView(context);
        count.setTextSize(20);
        name = new TextView(context);
        addView(count);
        addView(name);
    }

    public TextView getCount() {
        return count;
    }

    public TextView getName() {
        return name;
    }
}
