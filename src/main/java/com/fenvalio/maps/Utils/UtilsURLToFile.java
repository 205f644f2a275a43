/*
 * Checks whether a local file is stale by age, and downloads a URL on a new thread into a side
 * file that is renamed over the target only after the whole body arrived. A failed download
 * therefore leaves the old file as it was. The listener is called on that background thread, not
 * the UI thread.
 */
package com.fenvalio.maps.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络文件保存到本地
 */
public class UtilsURLToFile {
	/**
	 * One day in milliseconds, 86400000; being long, days * DAY can't overflow int, e.g. 30 days
	 * is 2592000000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	public interface DownLoadToFileinterface {
		/** 下载结束: nResult为0表示成功 */
		void DownLoadOver(int nResult, String szFilePath);
	}

	/** 文件不存在或已超过days天没有更新时需要更新 */
	public static boolean isNeedsUpdateFile(String path, int days) {
		File file = new File(path);
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > days * DAY;
	}

	/** 在后台线程下载url到file, 成功后才替换原文件; listener可以为null */
	public void StartDownLoadThread(final String url, final String file, final DownLoadToFileinterface listener) {
		new Thread() {
			@Override
			public void run() {
				int result = -1;
				File temp = new File(file + ".tmp");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
							}
						}
						// Result stays -1 for any non-200 status, any exception or a failed
						// rename.
						result = temp.renameTo(new File(file)) ? 0 : -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// After a successful rename the temp file no longer exists, so this only
					// removes leftovers.
					temp.delete();
				}
				if (listener != null) {
					listener.DownLoadOver(result, file);
				}
			}
		}.start();
	}
}
