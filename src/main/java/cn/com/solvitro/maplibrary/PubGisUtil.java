/*
 * Wraps one shared OkHttp client for two kinds of HTTP call. The first is a blocking JSON POST
 * that returns the reply body. The second is an asynchronous GET whose result or failure is handed
 * back on the main thread through a StringCallback. Both methods share the client and the
 * main-looper Handler.
 */
package cn.com.solvitro.maplibrary;

import android.os.Handler;
import android.os.Looper;

import cn.com.solvitro.httputils.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * GIS服务访问
 */
public class PubGisUtil {
    /**
     * A single client for all calls, so OkHttp pools connections and threads across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 以POST方式提交body, 返回回复的内容(同步, 不可在主线程调用) */
    public static String getResponseData(String url, String body) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
        // The Response is closed by try-with-resources after the body is read; the status code is
        // not checked, so the body of an error reply is returned like any other.
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** 以GET方式获取内容, 结果在主线程交给callback */
    public static void getJsonContent(String url, final StringCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread before posting, because reading it is
                // blocking I/O; only the finished string crosses to the main thread.
                final String text = response.body().string();
                final boolean ok = response.isSuccessful();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status becomes onError with the body text as the IOException
                        // message, so a 404 page's text arrives as the error message.
                        if (ok) {
                            callback.onResponse(text);
                        } else {
                            callback.onError(call, new IOException(text));
                        }
                    }
                });
            }
        });
    }
}
