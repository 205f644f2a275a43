// Stand-in for afollestad material-dialogs 0.8 (not served here as a plain jar): the builder,
// custom view and button callback, shown through a platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Wraps a platform AlertDialog and is not itself a Dialog, unlike the library's MaterialDialog,
 * which extends Dialog and lays out its own Material views.
 */
public class MaterialDialog {
    private final Builder builder;
    private final AlertDialog dialog;

    private MaterialDialog(Builder builder) {
        this.builder = builder;
        AlertDialog.Builder platform = new AlertDialog.Builder(builder.context);
        if (builder.title != null) {
            platform.setTitle(builder.title);
        }
        if (builder.content != null) {
            platform.setMessage(builder.content);
        }
        if (builder.customView != null) {
            if (builder.customView.getParent() != null) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            View view = builder.customView;
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(view);
                view = scrollView;
            }
            platform.setView(view);
        }
        if (builder.positiveText != null) {
            platform.setPositiveButton(builder.positiveText, null);
        }
        if (builder.negativeText != null) {
            platform.setNegativeButton(builder.negativeText, null);
        }
        dialog = platform.create();
    }

    public static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private View customView;
        private boolean wrapInScrollView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ButtonCallback callback;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    public void show() {
        dialog.show();
        wire(DialogInterface.BUTTON_POSITIVE, true);
        // Only positive and negative buttons exist here; the library's builder also offers a
        // neutral button.
        wire(DialogInterface.BUTTON_NEGATIVE, false);
    }

    private void wire(int which, final boolean positive) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.callback != null) {
                    if (positive) {
                        builder.callback.onPositive(MaterialDialog.this);
                    } else {
                        builder.callback.onNegative(MaterialDialog.this);
                    }
                }
                if (builder.autoDismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setAutoDismiss(boolean autoDismiss) {
        builder.autoDismiss = autoDismiss;
    }

    public View getCustomView() {
        return builder.customView;
    }

    public void cancel() {
        dialog.cancel();
    }
}
