/*
 * Reads the device's ANDROID_ID through the context given at construction.
 */
package com.solvitro.android.fastdevframework.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceInfo {
    private final Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /** 设备码 */
    public String getDeviceCode() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }
}
