/*
 * Has no layout. On creation it opens the system content picker for any image type. When a result
 * returns, it copies the chosen image with PicFile.copyToCache and starts UploadUserIconActivity
 * with the copy's path in the picPath extra. It finishes after every result, whether an image was
 * picked, the pick was cancelled or the copy failed.
 */
package cn.com.solvitro.jkq.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.solvitro.jkq.utils.PicFile;
import cn.com.solvitro.jkq.utils.ToastUtils;

/**
 * 选择一张图片作为头像, 交给UploadUserIconActivity预览和上传
 */
public class SignalPicActivity extends Activity {
    private static final int PICK_PIC = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a different request code or a result without a Uri skips straight to finish.
        if (requestCode == PICK_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Intent intent = new Intent(this, UploadUserIconActivity.class);
                intent.putExtra("picPath", PicFile.copyToCache(this, data.getData()));
                startActivity(intent);
            } catch (Exception e) {
                // Any exception from the copy or the launch is reduced to a short toast, and the
                // screen then finishes.
                ToastUtils.showShort(this, "图片读取失败");
            }
        }
        finish();
    }
}
