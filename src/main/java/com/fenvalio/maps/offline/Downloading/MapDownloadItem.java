/*
 * Holds the details of one offline map download (city, total size, map type, data version, URL,
 * bytes already downloaded) and its status, and saves them to or loads them from a line-based info
 * file. A new task copies its details from a MapItem, while a resumed task uses the no-argument
 * constructor and then parserFile. The names of the temporary file and the info file both come
 * from the last path segment of the URL, with its extension replaced. saveFile writes a header
 * line followed by key=value lines, and parserFile requires that header before it reads keys in
 * any order.
 */
package com.fenvalio.maps.offline.Downloading;

import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.MapType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

//离线地图的下载
public class MapDownloadItem {

	/**
	 * Must be the first line of an info file; parserFile rejects a file whose trimmed first line
	 * differs.
	 */
	private final static String INFO_FILE_HEAD = "TIANDITU_MAPDOWNLOAD_INFO";		//信息文件的文件头
	protected final static String DINF_FILE_SUFFIX = ".dinf";						//正在下载信息文件的文件名后缀
	private final static String TEMP_FILE_SUFFIX = ".tmp";							//地图文件下载的临时文件的后缀

	public String mCityName = null;							//城市名称
	public long mFileSize = 0;								//离线地图文件的大小（所有文件的文件大小和）
	/**
	 * Saved in the info file as the text from MapType.getMapType and turned back into the code
	 * when parsed.
	 */
	public int mMapType = 0;								//地图的类型（详见MapType类）
	public String mMapVersion = null;						//地图的数据版本
	/**
	 * Every derived file name depends on this value, so it must be non-null before getFileName,
	 * getTempFile or getDinfFile is called.
	 */
	public String mMapUrl = null;							//服务器离线地图文件的网址
	/**
	 * Saved as "progress=" and restored by parserFile, so a resumed task keeps its byte count.
	 */
	public long mDownedSize = 0;							//文件已经下载的大小

	public enum DownLoadStatus	{							//下载状态	
		STATUS_NONE,
		STATUS_LOADING,
		STATUS_PAUSE,
		STATUS_WAIT,
		STATUS_DONE
	}

	/**
	 * Starts as STATUS_NONE in both constructors, and a successful parserFile moves it to
	 * STATUS_PAUSE.
	 */
	private DownLoadStatus mStatus;							//下载状态

	public MapDownloadItem() {
		mStatus = DownLoadStatus.STATUS_NONE;
	}

	//新建下载任务
	public MapDownloadItem(String cityname, MapItem item) {
		// The downloaded size is reset to zero, so this constructor always describes a fresh task,
		// whatever files exist on disk.
		mCityName = cityname;
		mFileSize = item.mFileSize;
		mMapType = item.mMapType;
		mMapVersion = item.mMapVersion;
		mMapUrl = item.mMapUrl;
		mDownedSize = 0;
		mStatus = DownLoadStatus.STATUS_NONE;
	}

	//获取地图的类型
	public String getMapType() {
		return MapType.getMapType(mMapType);
	}

	public void setStatus(DownLoadStatus status) {
		mStatus = status;
	}

	public DownLoadStatus getStatus() {
		return mStatus;
	}

	//获取地图文件的名称
	public String getFileName() {
		int pos = mMapUrl.lastIndexOf("/");
		if (pos == -1)
			return null;
		return mMapUrl.substring(pos + 1);
	}

	//得到该地图文件下载对应的临时文件的名称
	public String getTempFile() {
		String filename = getFileName();
		if (filename == null)
			return null;
		// Replaces the extension after the last dot, so "bj.zip" becomes "bj.tmp"; a name with no
		// dot gives null instead of getting the suffix appended.
		int pos = filename.lastIndexOf(".");
		if (pos == -1)
			return null;
		filename = filename.substring(0, pos) + TEMP_FILE_SUFFIX;
		return filename;
	}

	//得到该地图文件对应的信息文件的名称
	public String getDinfFile() {
		String filename = getFileName();
		if (filename == null)
			return null;
		int pos = filename.lastIndexOf(".");
		if (pos == -1)
			return null;
		// Uses the same derivation as getTempFile, so "bj.zip" gives "bj.dinf" and both files
		// share a base name.
		filename = filename.substring(0, pos) + DINF_FILE_SUFFIX;
		return filename;
	}

	//将该地图的信息保存到信息文件中
	protected boolean saveFile(String filePath) {
		try {
			File savefile = new File(filePath);
			if (!savefile.exists())
				savefile.createNewFile();

			// FileWriter truncates the file, so each save rewrites the whole file instead of
			// appending to it.
			FileWriter fwriter = new FileWriter(filePath);
			BufferedWriter writer = new BufferedWriter(fwriter);
			writer.write(INFO_FILE_HEAD);
			writer.newLine();
			// The name line is written but skipped when parsing, because the name is always
			// derived from the URL.
			writer.write("name=" + getFileName());
			writer.newLine();
			writer.write("totalsize=" + mFileSize);
			writer.newLine();
			writer.write("progress=" + mDownedSize);
			writer.newLine();
			writer.write("type=" + getMapType());
			writer.newLine();
			writer.write("url=" + mMapUrl);
			writer.newLine();
			writer.write("cityname=" + mCityName);
			writer.newLine();
			writer.write("dataversion=" + mMapVersion);
			writer.newLine();
			writer.close();
			fwriter.close();
			return true;
		} catch (Exception exp) {
			// Any exception is logged and reported as false.
			exp.printStackTrace();
			return false;
		}
	}

	//初始化时，根据本地的信息文件来初始化
	protected boolean parserFile(String filePath) {
		boolean ret = false;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(filePath));
			ret = parserFile(reader);
			reader.close();
			// The status changes to paused only after a full parse, so a resumed item does not
			// start out loading.
			if (ret)
				mStatus = DownLoadStatus.STATUS_PAUSE;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A file that parsed but had no url= line still fails, because every file name is derived
		// from the URL.
		return ret & (mMapUrl != null);
	}

	//解析下载信息文件的方法
	private boolean parserFile(BufferedReader reader) throws IOException {
		boolean ret = false;
		String line = reader.readLine();
		if (line == null)
			return ret;

		if (!line.trim().equals(INFO_FILE_HEAD))
			return ret;

		line = reader.readLine();
		// Keys may appear in any order, unknown lines are skipped, and a repeated key keeps its
		// last value.
		while (line != null) {
			line = line.trim();
			if (line.startsWith("name=")) {
				//文件名由网址得到，此项忽略
			} else if (line.startsWith("totalsize=")) {
				// Parsed as long, like the fields; a non-numeric value throws
				// NumberFormatException, which neither catch block handles.
				mFileSize = Long.parseLong(line.substring("totalsize=".length()));
			} else if (line.startsWith("progress=")) {
				mDownedSize = Long.parseLong(line.substring("progress=".length()));
			} else if (line.startsWith("type=")) {
				mMapType = MapType.getMapType(line.substring("type=".length()));
			} else if (line.startsWith("url=")) {
				mMapUrl = line.substring("url=".length());
			} else if (line.startsWith("cityname=")) {
				mCityName = line.substring("cityname=".length());
			} else if (line.startsWith("dataversion=")) {
				mMapVersion = line.substring("dataversion=".length()).trim();
			}
			line = reader.readLine();
		}
		// Returns true once the header matched, even if no key lines followed it.
		ret = true;
		return ret;
	}
}
