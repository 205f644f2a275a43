/*
 * Resolves storage locations: the app's internal files folder, the external storage root when it
 * is mounted, free and total external bytes through StatFs, and a sorted listing of a folder's
 * entry names. getSDCardPath falls back to the internal folder when external storage is not
 * mounted, whereas getExernalSDCardPath returns null then.
 */
package com.fenvalio.maps.Utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UtilsFolder {

	public static String getCachePath(Context context) {
		String strCachePath = null;
		// Built by hand as "<data dir>/data/<package>/files/" with a trailing slash;
		// getSDCardPath's fallback builds the same folder without it.
		String strFilePath = Environment.getDataDirectory().toString()
				+ "/data/";
		strFilePath = strFilePath + context.getPackageName() + "/files/";
		strCachePath = strFilePath;
		Log.i("Utils", "getCachePath = " + strCachePath);
		return strCachePath;
	}

	// 判断 sd卡是否存在
	public static boolean isExernalSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 返回sdcard路径
	public static String getSDCardPath(Context context) {
		// 检查SDCard是否存在
		String strRootPath = "";
		if (isExernalSDCardExist()) { // MEDIA_MOUNTED 设置此标准外部存储空间显示。
			strRootPath = Environment.getExternalStorageDirectory()
					.toString();// 返回sdcard路径
		} else {
			String strFilePath = Environment.getDataDirectory().toString()
					+ "/data/";
			strFilePath = strFilePath + context.getPackageName() + "/files";
			strRootPath = strFilePath;
		}
		Log.i("Utils", "getSDCardPath = " + strRootPath);
		return strRootPath;
	}

	// 返回sd卡路径
	public static String getExernalSDCardPath() {
		String strRootPath = null;
		// 检查SDCard是否存在
		if (isExernalSDCardExist()) { // MEDIA_MOUNTED 设置此标准外部存储空间显示。
			strRootPath = Environment.getExternalStorageDirectory()
					.toString();// 返回sdcard路径
		}
		Log.i("Utils", "getExernalSDCardPath = " + strRootPath);
		return strRootPath;
	}

	public static long getExtStorageFreeSize() {
		if (isExernalSDCardExist()) {
			File pathFile = Environment.getExternalStorageDirectory();
			// getBlockSize is widened to long, so the product below cannot wrap as an int:
			// 4096-byte blocks times 1,000,000 free blocks give 4,096,000,000 bytes, beyond int
			// range.
			StatFs statfs = new StatFs(pathFile.getPath());
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			// 获取剩余Block的数量
			long nBlocks = statfs.getFreeBlocks();
			// 计算SDCard 剩余大小（字节）
			return nBlocks * nBlocSize;
		}
		// 0 is returned both when storage is not mounted and when it is full.
		return 0;
	}

	public static long getExtStorageTotalSize() {
		if (isExernalSDCardExist()) {
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pathFile.getPath());
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			// 获取Block的总数量
			long nBlocks = statfs.getBlockCount();
			// 计算SDCard 总大小（字节）
			return nBlocks * nBlocSize;
		}
		return 0;
	}

	public static List<String> getListFile(String strFolder,
			Comparator<String> comparator) {
		File file = new File(strFolder);
		if (file == null || file.isDirectory() == false) {
			// Null for a missing path or a regular file; otherwise the list holds entry names
			// only, not full paths.
			return null;
		}
		String[] files = file.list();
		List<String> fileList = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			fileList.add(files[i]);
		}
		// A null comparator sorts the names in natural String order.
		Collections.sort(fileList, comparator);
		return fileList;
	}

}
