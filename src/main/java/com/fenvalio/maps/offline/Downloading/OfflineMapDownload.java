/*
 * Downloads one file over HTTP into a local file on a background thread, resuming from the bytes
 * already on disk by sending a Range header. StartDownload prepares the job: it may delete the
 * file, reads the remote length, ends at once with success if the local file is already that long,
 * then opens the file and sets up the request before starting the thread. run streams the response
 * into the file and records the outcome in mState, which callers poll through GetState together
 * with getReceivedSize. StopDownload clears mThread, which the read loop checks so it can stop,
 * and closes the file.
 */
package com.fenvalio.maps.offline.Downloading;

import com.fenvalio.engine.TiandituSoftParam;
import com.fenvalio.maps.Utils.UtilsFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

//离线地图文件下载
public class OfflineMapDownload implements Runnable  {

	/**
	 * Download flags passed to StartDownload to choose between restarting from scratch and
	 * resuming.
	 */
	protected static final int DOWNLOAD_FLAG_NEW = 0;						//新建文件下载标志
	protected static final int DOWNLOAD_FLAG_CONTINUE = 1;					//接着（继续）下载地图文件的下载标志
	/**
	 * State values returned by GetState; the negative values are failures.
	 */
	protected static final int DOWNLOAD_SUCCESS = 1;						//下载成功
	protected static final int DOWNLOAD_LOADING = 2;						//下载中
	protected static final int DOWNLOAD_NONE = 0;							//下载初始状态
	protected static final int DOWNLOAD_ERROR = -1;							//下载发生错误
	protected static final int DOWNLOAD_ERROR_DISCON = -2;					//下载服务器断开网络
	protected static final int DOWNLOAD_ERROR_TIMEOUT = -3;					//下载发生网络超时
	protected static final int DOWNLOAD_ERROR_FULL = -4;					//下载时SD卡文件满

	/**
	 * Given in milliseconds, so both timeouts are 20 seconds.
	 */
	private final static int TIME_OUT_LONG = 20000;						//网络通信超时时间
	private final static int TIME_OUT_CONNECTION = 20000;				 	//网络连接超时时间

	private String mFileName = null;							//该离线地图文件的文件名
	protected String mUrl = null;								//该离线地图文件的地址网址
	private int mState = DOWNLOAD_NONE;							//下载的状态标记

	/**
	 * getReceivedSize adds this to mReceivedSize, so 3000 bytes on disk plus 1024 read in this run
	 * reports 4024.
	 */
	private long mReceivePos = 0;								//续传开始时本地文件已有的大小
	private long mReceivedSize = 0;								//本次下载已接收的大小
	private RandomAccessFile mAccessFile = null;				//该离线地图的文件的临时下载文件
	private HttpParams mHttpParams = null;
	/**
	 * Reused by run for the actual transfer; StartDownload sets its URI and Range header first.
	 */
	private HttpGet mHttpGet = null;							//access uri to obtain data

	/**
	 * Non-null while the download should continue; run checks it before writing each chunk.
	 */
	private Thread mThread = null;

	//根据网址新建一个下载任务
	public OfflineMapDownload(String localFile, String mapUrl) {
		mFileName = localFile;
		mUrl = mapUrl;

		// Sets the limit for opening the connection and the limit for waiting on each socket read.
		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, TIME_OUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(mHttpParams, TIME_OUT_LONG);
		mHttpGet = new HttpGet();

		mState = DOWNLOAD_NONE;
	}

	// 开始下载数据
	protected boolean StartDownload(int flag) {
		File file = new File(mFileName);
		try {
			// A new download discards any existing file, so file.length() below is 0 and the range
			// starts at byte 0.
			if (flag == DOWNLOAD_FLAG_NEW) {
				file.delete();
			}
			// Spaces are encoded so that URI.create accepts the URL.
			String temp = mUrl.replaceAll(" ", "%20");
			// Issues a full GET just to read Content-Length; -1 when the server omits it, in which
			// case the download runs.
			long urlFileSize = getURLFileLength(temp);

			mReceivePos = file.length();
			mReceivedSize = 0;
			// Example: with a remote length of 5000 and 5000 bytes on disk, the method reports
			// success without a thread, and getReceivedSize returns 5000.
			if (urlFileSize >= 0 && mReceivePos >= urlFileSize) {
				mState = DOWNLOAD_SUCCESS;
				return true;
			}

			mAccessFile = new RandomAccessFile(file, "rw");
			// Only resume mode moves to the end of the file; in new mode the file was deleted, so
			// position 0 is already the end.
			if (flag == DOWNLOAD_FLAG_CONTINUE)
				mAccessFile.seek(mReceivePos);

			mHttpGet.setURI(URI.create(temp));
			// "bytes=N-" asks for everything from offset N onward, so N=0 asks for the whole file.
			mHttpGet.addHeader("Range", "bytes=" + mReceivePos + "-");

			mState = DOWNLOAD_LOADING;
		} catch (Exception e) {
			mState = DOWNLOAD_ERROR;
			e.printStackTrace();
			return false;
		}

		// The thread is assigned before start, so run sees a non-null mThread.
		mThread = new Thread(this);
		mThread.start();
		return true;
	}
	
	// 停止下载数据
	protected void StopDownload() {
		if(mThread!=null){
			// Clearing the reference makes run's read loop stop at its next chunk with
			// DOWNLOAD_ERROR.
			mThread.interrupt();
			mThread = null;
		}
		
		// 关闭文件
		if (mAccessFile!=null) {
			try {
				mAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//获取下载的文件的大小
	private long getURLFileLength(String url) throws Exception {
		// Create an instance of HttpClient.
		 HttpClient client = new DefaultHttpClient();                
	        // 创建HttpGet对象
	        HttpGet MyIdGet = new HttpGet(url);                 
	       // 执行GET命令，获得响应对象
	        HttpResponse response = client.execute(MyIdGet);  
	        //获取响应实体
	        HttpEntity entity = response.getEntity();
		return entity.getContentLength();
	}

	//线程处理方法
	@Override
	public void run() {
		// A run that was not started by StartDownload, or whose thread was already cleared by
		// StopDownload, ends at once as an error.
		if (mThread == null) {
			mState = DOWNLOAD_ERROR;
			return;
		}
		
		HttpClient httpclient = null;
		InputStream inStream;
		try {
			httpclient = new DefaultHttpClient(mHttpParams);
			//得到服务器回复
			HttpResponse response = httpclient.execute(mHttpGet);
			int code = response.getStatusLine().getStatusCode();
			//200:请求全部资源成功;206:成功执行了一个范围（Range）请求
			if (code != 200 && code != 206) {
				// Any other status, such as 404 or 416, is reported as a disconnection.
				mState = DOWNLOAD_ERROR_DISCON;
				return;
			}

			// A 200 to a range request is the whole file, so it is written from the start.
			if (code == 200 && mReceivePos > 0) {
				mAccessFile.setLength(0);
				mAccessFile.seek(0);
				mReceivePos = 0;
			}

			//使用getContent方法获取响应内容
			inStream = response.getEntity().getContent();

			//统计网络流量
			int nDownSize = (int) response.getEntity().getContentLength();
			// The counter receives the body length plus 500, so an unknown length of -1 adds 499.
			nDownSize += 500;
			TiandituSoftParam.Add_NetFlowCounter(nDownSize);

			int nLen = 0;
			byte[] buffer = new byte[1024];
			while ((nLen = inStream.read(buffer)) != -1) {
				// The stop request is checked once for each chunk of up to 1024 bytes.
				if (mThread == null) {
					mState = DOWNLOAD_ERROR;
					break;
				}

				mAccessFile.write(buffer, 0, nLen);
				mReceivedSize += nLen;
			}

			//关闭响应内容的闭数据流
			inStream.close();
			// A stop keeps DOWNLOAD_ERROR; otherwise reaching the end of the stream counts as
			// success.
			if (mState != DOWNLOAD_ERROR)
				mState = DOWNLOAD_SUCCESS;
		} catch (SocketTimeoutException exp) {
			exp.printStackTrace();
			mState = DOWNLOAD_ERROR_TIMEOUT;
		} catch (IOException exp) {
			exp.printStackTrace();
			long cursize = UtilsFolder.getExtStorageFreeSize();
			// An I/O failure with 1 MiB or less of external storage free counts as a full store,
			// so 512 KiB free gives DOWNLOAD_ERROR_FULL.
			if(cursize <= 1024 * 1024)//如果小于1M，则为存储不够
				mState = DOWNLOAD_ERROR_FULL;
			else
				mState = DOWNLOAD_ERROR;
		} catch (Exception exp) {
			exp.printStackTrace();
			mState = DOWNLOAD_ERROR;
		}

		//关闭临时下载文件
		if (mAccessFile!=null) {
			try {
				mAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected long getReceivedSize() {
		// Total bytes in the local file, counting both the resumed offset and the bytes received
		// in this run.
		return mReceivedSize + mReceivePos;
	}

	protected int GetState() {
		return mState;
	}
}
