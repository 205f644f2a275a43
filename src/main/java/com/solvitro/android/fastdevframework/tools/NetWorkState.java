/*
 * Takes one snapshot of the active network when constructed; later connectivity changes aren't
 * seen, so a new instance is needed to check again.
 */
package com.solvitro.android.fastdevframework.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkState {
    private final NetworkInfo info;

    public NetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager leaves info null, which reads as no network.
        info = manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 是否有可用网络 */
    public boolean isHadNetWork() {
        return info != null && info.isConnected();
    }

    /** 网络类型: "wifi", "mobile" 或 "" */
    public String getNettype() {
        if (!isHadNetWork()) {
            return "";
        }
        // Any connected type other than Wi-Fi is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
