/*
 * Callback for a request answered as a string, with one method for failure and one for the body.
 */
package cn.com.solvitro.httputils.callback;

import okhttp3.Call;

/**
 * 返回字符串的请求回调, 在主线程调用
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
