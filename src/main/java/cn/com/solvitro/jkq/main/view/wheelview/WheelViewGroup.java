/*
 * A centred layout holding one NumberPicker with focus blocked on its descendants, so its text
 * field cannot take keyboard focus. showData loads a string list onto the picker it is given.
 * getFirstChoose reads the index chosen on the built-in picker.
 */
package cn.com.solvitro.jkq.main.view.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚轮选择控件
 */
public class WheelViewGroup extends LinearLayout {
    private final NumberPicker firstwheelview;

    public WheelViewGroup(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        firstwheelview = new NumberPicker(context);
        firstwheelview.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(firstwheelview);
    }

    public NumberPicker getFirstwheelview() {
        return firstwheelview;
    }

    /** 在滚轮上显示数据 */
    public void showData(NumberPicker wheel, List<String> data) {
        // The old labels are cleared before the range changes, so the picker never pairs a new
        // range with the previous label array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // The maximum is the last index, so 4 items give values 0 to 3. The selection then resets
        // to the first item.
        wheel.setMaxValue(Math.max(0, data.size() - 1));
        wheel.setDisplayedValues(data.toArray(new String[0]));
        wheel.setValue(0);
    }

    /** 第一个滚轮选中的位置 */
    public int getFirstChoose() {
        return firstwheelview.getValue();
    }
}
