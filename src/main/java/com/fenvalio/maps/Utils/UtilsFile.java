/*
 * Static file helpers that work on path strings: existence checks, folder creation, deletion, GBK
 * text reading and writing, copying a stream into a file, and formatting a byte count. Both
 * writeToFile overloads get their target from createFile, which replaces any existing file and
 * makes missing parent folders. Failures come back as false, null or an empty string after a
 * printed stack trace, not as a thrown checked exception.
 */
package com.fenvalio.maps.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class UtilsFile {

	public static boolean isExists(String strFullName) {
		if (strFullName == null || strFullName.length() == 0) {
			return false;
		}
		File file = new File(strFullName);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	public static boolean createFolder(String strFolder) {
		if (strFolder == null || strFolder.length() == 0) {
			return false;
		}
		File file = new File(strFolder);
		// A path that exists as a regular file also enters here; mkdirs then fails because the
		// path exists, so the method returns false.
		if (file.exists() == false || file.isDirectory() == false) {
			if (file.mkdirs() == false) {
				Log.i("UtilsFile", "mkdirs false strFolder = " + strFolder);
				return false;
			} else {
				Log.i("UtilsFile", "mkdirs true strFolder = " + strFolder);
			}
		}
		return true;
	}

	/**
	 * 删除指定目录下的所有文件和文件夹
	 * 
	 * @param strFolder
	 */
	public static void deleteFiles(String strFolder) {
		Log.i("UtilsFile", "deleteFiles strFolder = " + strFolder);
		File file = new File(strFolder);
		if (file.exists() == false) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		} else {
			// strFolder itself is kept; only its entries and the entries of its direct subfolders
			// are deleted. File.delete leaves a folder that still has content, so deeper trees are
			// not fully removed.
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					File[] itemFiles = files[i].listFiles();
					for (int j = 0; j < itemFiles.length; j++) {
						itemFiles[j].delete();
					}
				}
				files[i].delete();
			}
		}
	}

	/**
	 * 删除指定文件
	 * 
	 * @param strFile
	 */
	public static void deleteFile(String strFile) {
		Log.i("UtilsFile", "deleteFile strFile = " + strFile);
		File file = new File(strFile);
		if (file.exists() == true) {
			file.delete();
		}
	}

	/**
	 * 读取文件内容
	 * 
	 */
	public static String readFile(String filePath) {
		File file = new File(filePath);
		if (file.exists() == false) {
			return null;
		}
		if (file.isDirectory()) {
			return null;
		}
		// Stays empty if reading throws, so an empty result means an empty file or a read failure,
		// while null means a missing path or a folder.
		String str = "";
		try {
			InputStream instream = new FileInputStream(file);
			BufferedReader buffreader = new BufferedReader(
					new InputStreamReader(instream, "GBK"));
			String line = "";
			while (buffreader != null) {
				line = buffreader.readLine();
				if (line == null)
					break;
				// readLine strips line terminators, so lines are joined with no separator: a file
				// holding "ab", a newline, then "cd" yields "abcd".
				str += line;
			}
			buffreader.close();
			instream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static boolean writeToFile(String filePath, String content) {
		try {
			File file = createFile(filePath);
			if (file == null) {
				return false;
			}

			// Written in the GBK that readFile expects; the stream closes on failure too.
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				fileOutputStream.write(content.getBytes("GBK"));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean writeToFile(String filePath, InputStream instream) {
		try {
			File file = createFile(filePath);
			if (file == null) {
				return false;
			}

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = instream.read(buf)) != -1) {
				fileOutputStream.write(buf, 0, len);
			}
			fileOutputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static File createFile(String strFullName) {
		try {
			File file = new File(strFullName);
			if (file.exists()) {
				// Deleting first lets createNewFile succeed, since it returns false for an
				// existing file; the caller receives a new empty file.
				file.delete();
			}
			boolean bCreate = false;
			try {
				bCreate = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				bCreate = false;
			}
			if (bCreate == false) {
				String strFolder = strFullName;
				// The parent folder is the text before the last '/': for "/sdcard/maps/a.dat" it
				// is "/sdcard/maps", which mkdirs creates before one retry. With no '/' past index
				// 0 the whole name is used, so mkdirs makes a folder of that name and the retry
				// returns null.
				int pos = strFolder.lastIndexOf('/');
				if (pos > 0) {
					strFolder = strFolder.substring(0, pos);
				}
				File fileFolder = new File(strFolder);
				fileFolder.mkdirs();
				bCreate = file.createNewFile();
				if (bCreate == false) {
					return null;
				}
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 文件大小
	public static String getFileSize(long fileLength) {
		String fileSize = "";
		long unit = 1024;
		long unitGB = unit * unit * unit;
		long unitMB = unit * unit;
		long unitKB = unit;
		// Units are binary: 1536 is below 1024*1024, giving 1536/1024 = 1.5 and "1.5KB", while
		// 5242880 gives "5.0MB". The default locale can change the decimal separator, as in
		// "1,5KB".
		if (fileLength < unitKB) {
			fileSize = String.format(Locale.getDefault(), "%1$d", fileLength);
			fileSize += "B";
		} else if (fileLength < unitMB) {
			fileSize = String.format(Locale.getDefault(), "%1$.1f",
					(float) fileLength / unitKB);
			fileSize += "KB";
		} else if (fileLength < unitGB) {
			fileSize = String.format(Locale.getDefault(), "%1$.1f",
					(float) fileLength / unitKB / unitKB);
			fileSize += "MB";
		} else {
			fileSize = String.format(Locale.getDefault(), "%1$.1f",
					(float) fileLength / unitKB / unitKB / unitKB);
			fileSize += "GB";
		}
		return fileSize;
	}
}
