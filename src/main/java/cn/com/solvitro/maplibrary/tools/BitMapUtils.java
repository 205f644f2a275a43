/*
 * Fetches an image over HTTP and decodes it, returning null on a non-200 status or on any
 * exception.
 */
package cn.com.solvitro.maplibrary.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class BitMapUtils {
    /** 下载网络图片, 失败返回null(不可在主线程调用) */
    public static Bitmap getURLBitmap2(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read limits bound how long one download can hold a loader
            // thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
