/*
 * Creates one SquareView, gives it the host Activity so it can launch image previews, and appends
 * it to the given container at full width and content height. initData then forwards a bean to
 * that view.
 */
package cn.com.solvitro.jkq.main.square;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AddSquare {
    private Context mContext;
    private Activity fatherActivity;
    private SquareView mSquareView;

    public AddSquare(ViewGroup viewGroup, Activity activity) {
        mContext = viewGroup.getContext();
        fatherActivity = activity;
        mSquareView = new SquareView(mContext);
        mSquareView.setBootActivity(fatherActivity);
        viewGroup.addView(mSquareView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initData(SquareBean mSquareBean) {
        // A null bean leaves the view showing whatever it had before.
        if (mSquareBean == null) {
            return;
        }
        mSquareView.initData(mSquareBean);
        // invalidate requests a redraw after the child views have received new content.
        mSquareView.invalidate();
    }
}
