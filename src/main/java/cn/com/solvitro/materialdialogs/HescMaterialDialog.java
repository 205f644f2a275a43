/*
 * Wraps the MaterialDialog builder to show either a message dialog or one holding a custom view,
 * both through one private show method that adds button texts and bridges button clicks to a
 * ButtonCallback. The last built dialog is kept, so later calls can change auto-dismiss, read the
 * custom view or cancel it.
 */
package cn.com.solvitro.materialdialogs;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 对MaterialDialog的封装: 提示对话框和自定义视图对话框
 */
public class HescMaterialDialog {
    private final Context mContext;
    /**
     * Replaced on every show call and null until the first one, so setIsAutoDismiss and
     * getCustomView must follow a show.
     */
    private MaterialDialog mMaterialDialog;

    public HescMaterialDialog(Context context) {
        mContext = context;
    }

    /** 按钮回调, 默认什么都不做 */
    public static class ButtonCallback {
        /**
         * Both methods do nothing by default, so callers override only the button they handle.
         */
        public void onPositive(HescMaterialDialog dialog) {
        }

        public void onNegative(HescMaterialDialog dialog) {
        }
    }

    /** 显示提示对话框, negative为null时不显示取消按钮 */
    public void showDialog(String title, String content, String positive, String negative, ButtonCallback callback) {
        show(new MaterialDialog.Builder(mContext).title(title).content(content), positive, negative, callback);
    }

    /** 显示自定义视图的对话框 */
    public void showCustomViewDialog(String title, View view, String positive, String negative, ButtonCallback callback) {
        show(new MaterialDialog.Builder(mContext).title(title).customView(view, true), positive, negative, callback);
    }

    private void show(MaterialDialog.Builder builder, String positive, String negative, final ButtonCallback callback) {
        if (positive != null) {
            builder.positiveText(positive);
        }
        if (negative != null) {
            builder.negativeText(negative);
        }
        // Clicks pass this wrapper rather than the library dialog; with a null callback they only
        // trigger the library's default behaviour.
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (callback != null) {
                    callback.onPositive(HescMaterialDialog.this);
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                if (callback != null) {
                    callback.onNegative(HescMaterialDialog.this);
                }
            }
        });
        mMaterialDialog = builder.build();
        mMaterialDialog.show();
    }

    /** 控制点击按钮后对话框是否自动消失 */
    public void setIsAutoDismiss(boolean autoDismiss) {
        mMaterialDialog.setAutoDismiss(autoDismiss);
    }

    public View getCustomView() {
        return mMaterialDialog.getCustomView();
    }

    /**
     * Acts only on the most recent dialog, and does nothing before any show.
     */
    public void cancel() {
        if (mMaterialDialog != null) {
            mMaterialDialog.cancel();
        }
    }
}
