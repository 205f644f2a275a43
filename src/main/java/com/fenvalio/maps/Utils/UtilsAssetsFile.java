/*
 * Copies files bundled in assets to storage paths, either one file or every entry of one folder,
 * and reports success as a boolean.
 */
package com.fenvalio.maps.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中的文件导出到文件系统
 */
public class UtilsAssetsFile {
	/** 导出一个文件; 目标已存在且不覆盖时不导出. 没有这个文件时返回false */
	public static boolean exportAssetFile(Context context, String assetName, String destFile, boolean cover) {
		File dest = new File(destFile);
		// An existing target without cover counts as success, so repeated calls skip the copy.
		if (dest.exists() && !cover) {
			return true;
		}
		try (InputStream in = context.getAssets().open(assetName)) {
			// Parent folders are created only after the asset opened, so a missing asset leaves no
			// new folders behind.
			dest.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(dest)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 导出一个目录中的文件 */
	public static boolean exportAssetFolder(Context context, String assetFolder, String destFolder, boolean cover) {
		try {
			String[] names = context.getAssets().list(assetFolder);
			boolean ok = true;
			// A null listing is treated as empty, which yields true.
			for (String name : names == null ? new String[0] : names) {
				// &= keeps copying the rest after a failure; the result is false if any single
				// copy failed.
				ok &= exportAssetFile(context, assetFolder + "/" + name, new File(destFolder, name).getPath(), cover);
			}
			return ok;
		} catch (IOException e) {
			return false;
		}
	}
}
