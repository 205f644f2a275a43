/*
 * Copies an image picked through a content Uri into the app's external cache and returns the
 * absolute path of the copy.
 */
package cn.com.solvitro.jkq.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把用户选择的图片复制到程序缓存目录, 上传和删除都只针对这份副本
 */
public class PicFile {
    public static String copyToCache(Context context, Uri uri) throws IOException {
        String type = context.getContentResolver().getType(uri);
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        // The extension is .png when the resolver reports image/png or the Uri path ends in .png;
        // every other case, including an unknown type, gets .jpg.
        String ext = "image/png".equals(type) || path.endsWith(".png") ? ".png" : ".jpg";
        File file = new File(context.getExternalCacheDir(), "pic_" + System.currentTimeMillis() + ext);
        // Both streams are closed by try-with-resources; an IOException from reading or writing
        // propagates to the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
