/*
 * Tracks offline map downloads: it builds MapDownloadItem entries from the .dinf records in one
 * directory, starts, pauses, stops and deletes the matching OfflineMapDownload transfers, and
 * reports each change through MapDownloadListener. A progress thread posts a message every second
 * to a Handler built on this object. handleMessage then reads each transfer's state, copies
 * received sizes into items, finishes or stops transfers, and may start one waiting item. Items in
 * mMapList and transfers in mThreadList are matched only by URL. Both paths are joined to file
 * names by plain concatenation, so they must already end in a separator and be set before scanning
 * or starting.
 */
package com.fenvalio.maps.offline.Downloading;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.maps.Utils.UtilsFolder;
import com.fenvalio.maps.offline.AllCitys.MapItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineMapDownloadMan implements Handler.Callback {
	
	/**
	 * Compared with getDownloadingCount, which counts items in STATUS_LOADING, not entries in
	 * mThreadList.
	 */
	public static int MAX_DOWNLOAD_SIZE = 3;			// 同时下载的离线地图数量
	/**
	 * Reserve added to the bytes still needed; free space must exceed that sum for a download to
	 * start.
	 */
	public static int MIN_FREE_STORAGESIZE = 65536;		// 保持可用空间
	/**
	 * Set to null by StopAllDownThread; handleMessage ignores messages while it is null, and both
	 * startDownLoad overloads create a new one.
	 */
	private Thread mThreadProgress;
	private final static int MSG_UPDATE_PROGRESS = 1;
	
	private String mDinfPath;						// Dinf存放目录
	private String mMapPath;						// 离线地图存放目录
	/**
	 * Running transfers; an entry is added only after StartDownload returns true and is removed on
	 * success, stop, pause or delete.
	 */
	private List<OfflineMapDownload> mThreadList = null;
	private ArrayList<MapDownloadItem> mMapList = null;
	private MapDownloadListener mListener = null;
	private boolean mEnableWaitStatus = false;		// 使能等待状态，如果为真，支持同时下载MAX_DOWNLOAD_SIZE个，其它的全部为等待状态。
													// 如果为假，其它数据处于暂停状态。
	private Handler mHandler;						// 回调的Handler
	
	/**
	 * The Handler binds to the Looper of the constructing thread, so handleMessage and every
	 * listener call made from it run there.
	 */
	public OfflineMapDownloadMan(){
		this.mThreadList = new ArrayList<OfflineMapDownload>();
		this.mMapList = new ArrayList<MapDownloadItem>();
		this.mThreadProgress = new Thread(new ProgressUpdateThread());
		this.mThreadProgress.start();
		
		this.mHandler = new Handler(this);
	} 
	
	public void setEnableWaitStatus(boolean status){
		mEnableWaitStatus = status;
	}
	
	public void setMapPath(String dir){
		mMapPath = dir;
	}
	
	public void setDinfPath(String path){
		mDinfPath = path;
	}
	
	public void setListener(MapDownloadListener listener){
		mListener = listener;
	}
	
	public interface MapDownloadListener{
		/**
		 * 数据下载触发
		 */
		public void onDownLoadData(String cityName, int type, int data);
		
		/**
		 * 数据下载停止触发
		 * @param result	result为0表示成功，否则表示错误
		 */
		public void onDownLoadStop(String cityName, int type, int result);
		
		/**
		 * 开始下载触发
		 * @param result	result为0表示成功，否则表示错误
		 */
		public void onDownLoadStart(String cityName, int type, int result);
		
		/**
		 * 下载完成触发
		 */
		public void onDownLoadOver(String cityName, int type, int result);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/************************************ 定时刷新状态 Start *********************************************/
	public class ProgressUpdateThread extends Thread{
		/**
		 * The runnable is wrapped in another Thread, so sleep and interrupt act on that wrapper;
		 * an interrupt during sleep ends the loop.
		 */
		public void run() {	
			while(true){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				Message msg = mHandler.obtainMessage();
				// The message kind is carried in arg1, which handleMessage checks, rather than in
				// what.
				msg.arg1 = MSG_UPDATE_PROGRESS;
				mHandler.sendMessage(msg);
			}		
		}
	}
	
	public boolean handleMessage(Message msg) {
		
		if(mThreadProgress == null){
			return true;
		}
		
		if(mMapList == null || mThreadList == null)
			return true;
		
		if(msg.arg1 == MSG_UPDATE_PROGRESS) {
			// Iterates from the end so that remove(i) never shifts entries not yet visited.
			for(int i = mThreadList.size() - 1; i >=0; i--){
				// 停止全部下载后，线程列表可能已缩短
				if(i >= mThreadList.size()){
					continue;
				}
				OfflineMapDownload down = mThreadList.get(i);
				// Transfers whose item is no longer in mMapList are skipped and stay in
				// mThreadList.
				MapDownloadItem item = getMapItem(down.mUrl);
				if(item == null){
					continue;
				}
				switch(down.GetState()){
				case OfflineMapDownload.DOWNLOAD_SUCCESS:		// 下载完成
					item.mDownedSize = down.getReceivedSize();
					down.StopDownload();
					// The transfer is removed before onDownLoadOver, which then removes the item,
					// so neither list keeps a finished download.
					mThreadList.remove(i);
					onDownLoadOver(item);
					break;
				// The error states map to listener codes: DOWNLOAD_ERROR to -4, DOWNLOAD_ERROR_DISCON to
				// -3 and DOWNLOAD_ERROR_FULL to -10, each followed by a stop; DOWNLOAD_ERROR_TIMEOUT
				// maps to -6 and is followed by a pause.
				case OfflineMapDownload.DOWNLOAD_ERROR:
					if(mListener != null){
						mListener.onDownLoadData(item.mCityName, item.mMapType, -4);
					}
					stopDownLoad(item);
					break;
				case OfflineMapDownload.DOWNLOAD_ERROR_DISCON:
					if(mListener != null){
						mListener.onDownLoadData(item.mCityName, item.mMapType, -3);
					}
					stopDownLoad(item);
					break;
				case OfflineMapDownload.DOWNLOAD_ERROR_TIMEOUT:
					if(mListener != null){
						mListener.onDownLoadData(item.mCityName, item.mMapType, -6);
					}
					pauseDownLoad(item);
					break;
				case OfflineMapDownload.DOWNLOAD_ERROR_FULL:
					if(mListener != null){
						mListener.onDownLoadData(item.mCityName, item.mMapType, -10);
					}
					// stopAll calls stopDownLoad on every item, not just this one, removing their
					// transfers and shrinking mThreadList mid-loop.
					stopAll();
					break;
				// Handled as a stop without an error code; stopDownLoad still reports
				// onDownLoadStop.
				case OfflineMapDownload.DOWNLOAD_NONE:
					stopDownLoad(item);
					break;
				case OfflineMapDownload.DOWNLOAD_LOADING:		// 下载中，刷新进度
					// The listener is called only when the size changed, so a stalled transfer
					// produces no repeated updates.
					if(item.mDownedSize != down.getReceivedSize()){
						item.mDownedSize = down.getReceivedSize();
						if(mListener != null){
							mListener.onDownLoadData(item.mCityName, item.mMapType, 0);
						}
					}
					break;
				}
			}
			// Runs after the state loop, so slots freed by finished or stopped transfers on this
			// tick can be reused at once.
			downLoadWaitItem();
		}
		return true;
	}
	
	/**
	 * 如果还有空闲下载线程，启动等待列表里的一位
	 * @return
	 */
	private boolean downLoadWaitItem(){
		// 是否支持等待状态，如果不支持等待状态，这里直接返回
		if(!mEnableWaitStatus)
			return false;
		
		// 仅在WIFI网络下下载
		if(!NetworkManager.isWIFIOpen()){	
			return false;
		}

		// With MAX_DOWNLOAD_SIZE at 3, three loading items block the queue until one leaves
		// STATUS_LOADING.
		if(getDownloadingCount() >= MAX_DOWNLOAD_SIZE){
			return false;
		}
		/**
		 * 启动等待队列
		 */
		Iterator<MapDownloadItem> iter = mMapList.iterator();
		while(iter.hasNext()){
			MapDownloadItem item = iter.next();
			if(item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_WAIT){
				// startDownLoad checks count, space and WIFI again and may leave the item waiting
				// or paused; only the first waiting item in list order is tried per tick.
				startDownLoad(item);
				return true;
			}
		}
		return false;
	}

	/**
	 * item正在线程中，返回线程，否则返回null
	 * @param item
	 * @return
	 */
	private OfflineMapDownload isDownLoadingInThread(MapDownloadItem item){
		if(mThreadList == null)
			return null;
		
		Iterator<OfflineMapDownload> iter = mThreadList.iterator();
		
		while(iter.hasNext()){
			OfflineMapDownload down = iter.next();
			// Same URL match as getThread, but without its null check on the transfer's URL.
			if(down.mUrl.equals(item.mMapUrl))
				return down;
		}
		return null;
	}
	
	/************************************ 定时刷新状态 | End *********************************************/
	
	
	/**
	 * 搜索指定目录的地图数据, 返回离线数量
	 */
	public int searchMapFiles(){
		if(mDinfPath == null)
			return 0;
		// The list is rebuilt from disk, so item objects held by callers from an earlier scan are
		// no longer in it.
		mMapList.clear();
		
		try{
		// Names come back sorted case-insensitively and are appended to mDinfPath as they are.
		List<String> mapList = UtilsFolder.getListFile(mDinfPath, String.CASE_INSENSITIVE_ORDER);
		if(mapList == null)
			return mMapList.size();

	    for(String fileName : mapList){
	     // Only .dinf records are parsed; other files in the directory are ignored.
	     if(!fileName.endsWith(".dinf"))
	    	 continue;
	      MapDownloadItem item = new MapDownloadItem();
	      // 恢复下载地图中已下载大小
	      if(item != null && item.parserFile(mDinfPath + fileName)){
	    	  // 临时文件不存在时，已下载大小清零
	    	  String fName = item.getTempFile();
	    	  File f = new File(mMapPath + fName);
	    	  if(!f.exists()){
	    		  // Without the temp file there is nothing to resume, so a later continue starts
	    		  // from zero.
	    		  item.mDownedSize = 0;
	    	  }

	    	  // 如果该URL还在下载线程中，那么正在下载, 优先使用线程的信息
	    	  OfflineMapDownload down = isDownLoadingInThread(item);
	    	  if(down != null){
	    		  item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_LOADING);
	    		  // A running transfer's count is used instead of the saved value, which may lag
	    		  // behind.
	    		  item.mDownedSize = down.getReceivedSize();
	    	  }
	    	  mMapList.add(item);
	      }
	    }
	    } catch(Exception e){
	    	// An exception ends the scan; items already added remain and are counted.
	    	e.printStackTrace();
	    }
	    return mMapList.size();
	}
	
	public ArrayList<MapDownloadItem> getMapList(){
		// The internal list itself is returned, so callers' changes alter the manager's state.
		return mMapList;
	}
	
	
	/**
	 * 搜索是否有该地图的离线数据
	 * @return
	 */
	public ArrayList<MapDownloadItem> searchMap(String cityName){
		if(mMapList == null)
			return null;
		
		ArrayList<MapDownloadItem> array = new ArrayList<MapDownloadItem>();	
		Iterator<MapDownloadItem> iter = mMapList.iterator();
		while(iter.hasNext()){
			MapDownloadItem item = iter.next();
			// Substring match, so one name can return several items of different map types.
			if(item.mCityName.contains(cityName)){
				array.add(item);
			}
		}
		
		return array;
	}
	
	/**
	 * 搜索某一特定地图
	 * @param cityName 城市名字
	 * @param type 地图类型
	 * @return
	 */
	public MapDownloadItem searchMap(String cityName, int type){
		if(mMapList == null)
			return null;
		
		Iterator<MapDownloadItem> iter = mMapList.iterator();
		while(iter.hasNext()){
			MapDownloadItem item = iter.next();
			// Returns the first match in list order.
			if(item.mCityName.contains(cityName) && item.mMapType == type){
				return item;
			}
		}
		
		return null;
	}
	
	
	/**
	 * 通过地图的URL，返回下载线程
	 * @param url
	 * @return
	 */
	private OfflineMapDownload getThread(String url){
		if(url == null)
			return null;
		Iterator<OfflineMapDownload> iter = mThreadList.iterator();
		while(iter.hasNext()){
			OfflineMapDownload down = iter.next();
			if(down.mUrl != null && down.mUrl.equals(url))
				return down;
		}
		return null;
	}
	
	/**
	 * 通过地图的URL，返回地图
	 * @param url
	 * @return
	 */
	private MapDownloadItem getMapItem(String url){
		if(url == null)
			return null;
		
		Iterator<MapDownloadItem> iter = mMapList.iterator();
		while(iter.hasNext()){
			MapDownloadItem item = iter.next();
			// Every item in mMapList needs a non-null mMapUrl here.
			if(item.mMapUrl.equals(url))
				return item;
		}
		return null;
	}
	
	/**
	 * 获取正在下载的任务数量
	 * @return
	 */
	public int getDownloadingCount(){
		if(mMapList == null) 
			return 0;
		
		int count = 0;
		Iterator<MapDownloadItem> iter = mMapList.iterator();
		while(iter.hasNext()){
			MapDownloadItem item = iter.next();
			if(item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_LOADING)
				count++;
		}
		return count;
	}
	
	
	/**
	 * 开始下载地图内容
	 * @param cityName 城市名字
	 * @param mapItem 地图
	 * @return 0 成功，-1 参数错误或未能开始，-9 等待，-10 存储空间不足，-11 WIFI未打开
	 */
	public int startDownLoad(String cityName, MapItem mapItem){
		int result = -1;
		// A null map returns -1 without calling the listener; every other path reports
		// onDownLoadStart.
		if(mapItem == null)
			return -1;
		
		if(mThreadProgress == null){
			mThreadProgress = new Thread(new ProgressUpdateThread());
			mThreadProgress.start();
		}

		// 保持可用空间
		long availableSize = UtilsFolder.getExtStorageFreeSize();
		// The free space must be greater than the full file size plus MIN_FREE_STORAGESIZE. For
		// example, a 1000000-byte map needs more than 1065536 free bytes.
		if(availableSize <= (mapItem.mFileSize + MIN_FREE_STORAGESIZE))
			return -10;

		// 已经存在恢复数据
		MapDownloadItem item = getMapItem(mapItem.mMapUrl);
		if(item != null){
			// A known URL resumes through the other overload, which sends its own onDownLoadStart,
			// so this method returns straight away.
			return startDownLoad(item);
		}
		
		item = new MapDownloadItem(cityName, mapItem);
		// 刚开始下载地图
		if(item.saveFile(mDinfPath + item.getDinfFile())){
			MapDownloadItem.DownLoadStatus status = MapDownloadItem.DownLoadStatus.STATUS_PAUSE;
			mMapList.add(item);

			if(getDownloadingCount() >= MAX_DOWNLOAD_SIZE){
				status = MapDownloadItem.DownLoadStatus.STATUS_WAIT;
				result = -9;
			}
			// 保持可用空间
			else if(UtilsFolder.getExtStorageFreeSize() <= (mapItem.mFileSize + MIN_FREE_STORAGESIZE)){	
				result = -10;
			}
			else if(NetworkManager.isWIFIOpen()){
				String tempFile = mMapPath + item.getTempFile();
				OfflineMapDownload down = new OfflineMapDownload(tempFile, mapItem.mMapUrl);
				// If StartDownload fails, the item stays paused with result -1 and no transfer is
				// kept.
				if(down.StartDownload(OfflineMapDownload.DOWNLOAD_FLAG_NEW) == true){
					mThreadList.add(down);
					status = MapDownloadItem.DownLoadStatus.STATUS_LOADING;
					result = 0;
				}
			}
			else{
				result = -11;
			}
			item.setStatus(status);
		}
		
		if(mListener != null){
			mListener.onDownLoadStart(cityName, mapItem.mMapType, result);
		}
		return result;
	}
	
	/**
	 * Resumes a known item with DOWNLOAD_FLAG_CONTINUE; the first matching branch sets both status
	 * and result.
	 */
	public int startDownLoad(MapDownloadItem item){
		if(item == null)
			return -1;

		if(mThreadProgress == null){
			mThreadProgress = new Thread(new ProgressUpdateThread());
			mThreadProgress.start();
		}
		
		int result = -1;
		MapDownloadItem.DownLoadStatus status = MapDownloadItem.DownLoadStatus.STATUS_PAUSE;
		// 已经正在下载
		if(item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_LOADING){
			status = MapDownloadItem.DownLoadStatus.STATUS_LOADING;
			result = 0;
			
		}
		// 下载线程不足
		else if(getDownloadingCount() >= MAX_DOWNLOAD_SIZE){
			status = MapDownloadItem.DownLoadStatus.STATUS_WAIT;
			result = -9;
		}
		// 保持可用空间
		else if(UtilsFolder.getExtStorageFreeSize() <= (item.mFileSize - 
				item.mDownedSize + MIN_FREE_STORAGESIZE)){
			result = -10;
		}
		// 网络不支持
		else if(!NetworkManager.isWIFIOpen()){
			result = -11;
		}
		// 可以开始下载
		else{
			String tempFile = mMapPath + item.getTempFile();
			OfflineMapDownload down = new OfflineMapDownload(tempFile, item.mMapUrl);
			if(down.StartDownload(OfflineMapDownload.DOWNLOAD_FLAG_CONTINUE) == true){
				status = MapDownloadItem.DownLoadStatus.STATUS_LOADING;
				mThreadList.add(down);
				result = 0;
			}	
		}
		// Every failure branch except the full queue leaves the item paused.
		item.setStatus(status);
		
		if(mListener != null){
			mListener.onDownLoadStart(item.mCityName, item.mMapType, result);
		}
		return result;
	}

	/**
	 * Returns 0 and still notifies if the item was already paused; a non-paused item with no
	 * transfer, such as a waiting one, is paused and returns -1.
	 */
	public int stopDownLoad(MapDownloadItem item){
		int result = 0;
		
		if(item.getStatus() != MapDownloadItem.DownLoadStatus.STATUS_PAUSE){
			item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_PAUSE);
			
			OfflineMapDownload tempMapDown = getThread(item.mMapUrl);
			
			if(tempMapDown != null){
				tempMapDown.StopDownload();
				mThreadList.remove(tempMapDown);
				// The .dinf record is rewritten only when a transfer was actually stopped.
				item.saveFile(mDinfPath + item.getDinfFile());
			}
			else{
				result = -1;
			}
		}
		
		if(mListener != null){
			mListener.onDownLoadStop(item.mCityName, item.mMapType, result);
		}
		return result;
	}
	
	/**
	 * 暂停地图下载,
	 * @param item
	 * @return
	 */
	public int pauseDownLoad(MapDownloadItem item){
		int result = 0;
		
		if(item.getStatus() != MapDownloadItem.DownLoadStatus.STATUS_PAUSE){
			item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_PAUSE);
			OfflineMapDownload tempMapDown = getThread(item.mMapUrl);	
			if(tempMapDown != null){
				tempMapDown.StopDownload();
				mThreadList.remove(tempMapDown);
				item.saveFile(mDinfPath + item.getDinfFile());
			}
			else{
				result = -1;
			}
		}

		item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_PAUSE);
		if(mListener != null){
			mListener.onDownLoadStop(item.mCityName, item.mMapType, result);
		}
		return result;
	}
	
	/**
	 * 停止所有正在下载的任务。如果是等待状态，改为暂停状态
	 * @return
	 */
	public int stopAll(){
		if(mMapList == null || mMapList.size() == 0){
			return 0;
		}
		int count = 0;
		Iterator<MapDownloadItem> iter = mMapList.iterator();
		while(iter.hasNext())
		{
			MapDownloadItem item = iter.next();
			// Already paused items also return 0, so for two paused, one loading and one waiting
			// item the count is 3.
			if(stopDownLoad(item) == 0)
				count++;
		}
		return count;
	}
	
	/**
	 * 删除地图
	 * @param map
	 * @return
	 */
	public boolean deleteMap(MapDownloadItem map) {
		// The transfer is stopped first so it no longer holds the temp file while it is deleted.
		OfflineMapDownload tempMapDown = getThread(map.mMapUrl);
		if (tempMapDown != null){
			tempMapDown.StopDownload();
			mThreadList.remove(tempMapDown);
		}
		 
		// 删除临时文件
		String strFile = mMapPath + map.getTempFile();
		File f= new File(strFile);
		// Delete results are ignored and the method returns true even if a file was missing.
		f.delete();
		
		// 删除Dinf文件
		strFile = mDinfPath + map.getDinfFile();
		f = new File(strFile);
		f.delete();
		
		mMapList.remove(map);
		
		return true;
	}
	
	/**
	 * 重命名已下载的地图文件
	 * @param item
	 * @return
	 */
	private boolean onDownLoadOver(MapDownloadItem item) {
		// 删除Dinf文件
		String strFile = mDinfPath + item.getDinfFile();
		File f = new File(strFile);
		// The record is deleted first, so a later scan no longer lists the finished map.
		f.delete();
		
		// 临时文件重命名为地图文件
		strFile =  mMapPath + item.getTempFile();
		f = new File(strFile);
		// The rename result is ignored; the item is marked done and removed either way.
		f.renameTo(new File(mMapPath + item.getFileName()));
		
		item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_DONE);
		mMapList.remove(item);

		if(mListener != null){
			mListener.onDownLoadOver(item.mCityName, item.mMapType, 0);
		}
		
		return true;
	}
	
	/**
	 * 停止所有下载，包括更新的线程、下载线程
	 * @return
	 */
	public int StopAllDownThread()
	{
		// Downloads are stopped before the progress thread is interrupted; with mThreadProgress
		// null, messages already queued are ignored.
		int postion = stopAll();

		if(mThreadProgress != null){
			mThreadProgress.interrupt();
			mThreadProgress = null;
		}
		
		return postion;
	}
}
