/*
 * Formats millisecond timestamps as text in the device's default time zone.
 */
package com.solvitro.android.fastdevframework.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeUtils {
    /** 把毫秒时间按pattern格式化 */
    public static String longToString(long time, String pattern) {
        // A new formatter per call means no SimpleDateFormat instance is shared across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 把毫秒时间(字符串)按默认格式yyyy-MM-dd HH:mm:ss格式化 */
    public static String longToString(String time) {
        // Non-numeric text throws NumberFormatException.
        return longToString(Long.parseLong(time), "yyyy-MM-dd HH:mm:ss");
    }
}
