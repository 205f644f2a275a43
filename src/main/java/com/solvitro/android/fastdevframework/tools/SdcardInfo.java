/*
 * Fixed folder paths under external storage, computed once when the class loads; nothing here
 * creates the folders.
 */
package com.solvitro.android.fastdevframework.tools;

import android.os.Environment;

/**
 * 存储卡上的程序目录
 */
public class SdcardInfo {
    public static final String File_Root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solvitro";
    /** 图片目录 */
    public static final String File_Pic = File_Root + "/pic";
    /** 下载目录 */
    public static final String File_Download = File_Root + "/download";
}
