/*
 * Looks up this app's own package info once at construction and serves the version name and code
 * from it.
 */
package com.solvitro.android.fastdevframework.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 软件版本信息
 */
public class SoftVersion {
    private PackageInfo packageInfo;

    public SoftVersion(Context context) {
        try {
            // Flag 0 requests only the basic info, which includes the version fields.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        // If the lookup failed, packageInfo stays null and the defaults "" and 0 are returned.
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public int getVersioncode() {
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }
}
