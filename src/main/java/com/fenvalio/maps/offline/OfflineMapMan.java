/*
 * Coordinates offline maps across three stores: the catalogue of downloadable cities, maps being
 * downloaded and maps already downloaded. It registers itself as the download manager's listener,
 * forwards each download event to one OfflineDownLoadListener and rescans finished maps when a
 * download completes. Storage and network changes trigger notices to an OfflineNoticeListener;
 * storage changes also cause rescans and a native refresh first. A map needs an update when its
 * numeric version is below the catalogue's; updating deletes it and starts a fresh download. One
 * shared instance is made lazily by sharesInstance.
 */
package com.fenvalio.maps.offline;

import android.content.Context;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.AllCitys.OfflineCitys;
import com.fenvalio.maps.offline.AllCitys.ProvinceItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.DownLoaded.OfflineMap;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;
import com.fenvalio.maps.offline.Downloading.OfflineMapDownloadMan;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapMan implements OfflineMapDownloadMan.MapDownloadListener {

	public static int getMaxDownLoadingCount() {
		return OfflineMapDownloadMan.MAX_DOWNLOAD_SIZE;
	}
	
	private OfflineCitys mAllCitys; // 所有可下载城市信息
	private OfflineMapDownloadMan mDownLoading;// 下载中地图文件
	private OfflineMap mDownLoaded; // 已下载地图文件
	private OfflineNoticeListener mNoticeListener;
	private OfflineDownLoadListener mDownLoadListener;

	/**
	 * Filled on the first sharesInstance call; objects made with the public constructor are not
	 * stored here.
	 */
	private static OfflineMapMan mOfflineMapMan = null;

	public OfflineMapMan() {
		mAllCitys = null;
		mAllCitys = new OfflineCitys();
		mDownLoading = new OfflineMapDownloadMan();
		mDownLoaded = new OfflineMap();
		// Registering here routes the download manager's callbacks into the MapDownloadListener
		// overrides below.
		mDownLoading.setListener(this);
		mNoticeListener = null;
		mDownLoadListener = null;
	}

	public static OfflineMapMan sharesInstance() {
		if (mOfflineMapMan == null) {
			mOfflineMapMan = new OfflineMapMan();
		}
		return mOfflineMapMan;
	}

	public void setCachePath(String strCachePath, Context context) {
		mAllCitys.setPath(strCachePath, context);
	}

	public void setMapPath(String strMapPath) {
		mDownLoading.setMapPath(strMapPath);
		mDownLoaded.setMapPath(strMapPath);
	}

	public String getMapPath() {
		return mDownLoaded.getMapPath();
	}

	public void setDinfPath(String strDinfPath) {
		mDownLoading.setDinfPath(strDinfPath);
	}

	public void setNoticeListener(OfflineNoticeListener listener) {
		mNoticeListener = listener;
	}

	public void setDownLoadListener(OfflineDownLoadListener listener) {
		mDownLoadListener = listener;
	}

	/////// MapDownloadListener 接口////////
	@Override
	public void onDownLoadStart(String strCityName, int nMapType,
			int errCode) {
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadStart(strCityName, nMapType, errCode);
		}
	}

	@Override
	public void onDownLoadStop(String strCityName, int nMapType,
			int errCode) {
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadStop(strCityName, nMapType, errCode);
		}
	}

	@Override
	public void onDownLoadData(String strCityName, int nMapType,
			int errCode) {
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadData(strCityName, nMapType, errCode);
		}
	}

	@Override
	public void onDownLoadOver(String strCityName, int nMapType,
			int errCode) {
		// Rescanning before the callback lets the listener read the finished map from
		// getDownLoadedList.
		searchDownLoadedList();
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadOver(strCityName, nMapType, errCode);
		}
	}

	///// sd卡变化
	public void changeSdCardState(boolean bFlag) {
		// Map files may appear or vanish with the storage, so both lists are rescanned before
		// AndroidJni.RefreshOfflineMap and the notice.
		searchDownLoadingList();
		searchDownLoadedList();
		AndroidJni.RefreshOfflineMap();
		if (mNoticeListener != null) {
			if (bFlag) {
				mNoticeListener
						.onOfflineNotice(OfflineNoticeListener.NOTICE_NEXTERNAL_SD_MOUNTED);
			} else {
				mNoticeListener
						.onOfflineNotice(OfflineNoticeListener.NOTICE_NEXTERNAL_SD_REMOVED);
			}
		}
	}

	///// 网络变化
	public void changeWifiState(boolean bFlag) {
		// Only sends a notice; unlike changeSdCardState it rescans nothing.
		if (mNoticeListener != null) {
			if (bFlag) {
				mNoticeListener
						.onOfflineNotice(OfflineNoticeListener.NOTICE_WIFI_NETWORK_YES);
			} else {
				mNoticeListener
						.onOfflineNotice(OfflineNoticeListener.NOTICE_WIFI_NETWORK_NO);
			}
		}
	}

	// ///// 城市列表 ////////////
	// 查找城市列表
	public void searchCityList(OfflineCitys.OnGetMapsResult listener) {
		mAllCitys.searchAllCitys(listener);
	}

	public void updateCityList(OfflineCitys.OnGetMapsResult listener) {
		mAllCitys.updateAllCitys(listener);
	}

	public ArrayList<ProvinceItem> getCityList() {
		return mAllCitys.getMapList();
	}

	// 查找指定城市地图信息
	public List<CityItem> searchCitysKey(String strName) {
		return mAllCitys.searchCitys(strName);
	}

	public MapItem searchCityMapItemKey(String strName, int nType) {
		return mAllCitys.searchMap(strName, nType);
	}

	public CityItem searchDistrictKey(String strName) {
		ArrayList<ProvinceItem> listAll = getCityList();
		if (listAll == null || listAll.size() == 0) {
			return null;
		}
		for (ProvinceItem province : listAll) {
			if (province.mCityList == null) {
				continue;
			}
			for (CityItem item : province.mCityList) {
				// Matches when strName contains a city name, so the first city in list order wins:
				// "Nanjing Gulou" matches a city named "Nanjing". strName must not be null.
				if (strName.contains(item.mCityName)) {
					return item;
				}
			}
		}
		return null;
	}

	// ////////// 下载中的地图列表 ///////////////
	// 查找下载中地图列表
	public int searchDownLoadingList() {
		return mDownLoading.searchMapFiles();
	}

	public ArrayList<MapDownloadItem> getDownLoadingList() {
		return mDownLoading.getMapList();
	}

	public ArrayList<MapDownloadItem> searchDownLoadingList(String strCityName) {
		return mDownLoading.searchMap(strCityName);
	}

	public MapDownloadItem searchDownLoadingList(String strCityName, int nType) {
		return mDownLoading.searchMap(strCityName, nType);
	}

	// //////////// 下载完成的地图列表 ///////////
	// 查找下载完成地图列表
	public int searchDownLoadedList() {
		return mDownLoaded.searchMapFiles();
	}

	public MapInfo searchDownLoadedList(String strCityName, int nType) {
		return mDownLoaded.searchMap(strCityName, nType);
	}

	public ArrayList<MapInfo> getDownLoadedList() {
		return mDownLoaded.getMapList();
	}

	//////////////// 更新地图 /////////////
	// 判断是否需要更新
	public boolean isUpdateStatus(MapInfo mapInfo) {
		if (mAllCitys == null || mapInfo == null) {
			return false;
		}
		// A map with no recorded version counts as needing an update without any catalogue lookup.
		if (mapInfo.mMapVersion == null) {
			return true;
		}
		MapItem item = mAllCitys.searchMap(mapInfo.mCityName, mapInfo.mMapType);
		if (item == null) {
			return false;
		}
		// Versions compare as integers: "105" against "112" needs an update, "112" against "112"
		// does not. A non-numeric version on either side makes parseInt throw
		// NumberFormatException.
		int nOldCode = Integer.parseInt(mapInfo.mMapVersion);
		int nNewCode = Integer.parseInt(item.mMapVersion);
		return nOldCode < nNewCode;
	}

	// 可更新数
	public int getUpdateSize() {
		if (mAllCitys == null) {
			return 0;
		}
		int nCount = 0;
		ArrayList<MapInfo> listMap = mDownLoaded.getMapList();
		// Counts downloaded maps for which isUpdateStatus holds, including any with no recorded
		// version.
		for (MapInfo mapInfo : listMap) {
			if (isUpdateStatus(mapInfo)) {
				nCount++;
			}
		}
		return nCount;
	}

	//////////////// 地图状态 /////////////

	public MapDownloadItem.DownLoadStatus getMapLoadingStatus(String strCityName,
			MapItem item) {
		// Matches on city name plus the item's map type; STATUS_NONE means no download record
		// exists.
		MapDownloadItem downItem = mDownLoading.searchMap(strCityName,
				item.mMapType);
		if (downItem != null) {
			return downItem.getStatus();
		}
		return MapDownloadItem.DownLoadStatus.STATUS_NONE;
	}

	public int getMapLoadedStatus(String strCityName, MapItem item) {
		// Codes: 1 not downloaded, 2 downloaded and current, 3 downloaded with an update due per
		// isUpdateStatus.
		MapInfo mapInfo = mDownLoaded.getMapInfo(strCityName, item.mMapType);
		if (mapInfo != null) {
			if (isUpdateStatus(mapInfo)) {
				return 3;
			}
			return 2;
		}
		return 1;
	}

	/////////////////// 删除 ////////////////
	// 删除
	public boolean deleteMap(MapInfo mapInfo) {
		boolean bFlag = mDownLoaded.deleteMapInfo(mapInfo);
		// The delete event is sent with errCode 0 whatever deleteMapInfo returned.
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadDelete(mapInfo.mCityName,
					mapInfo.mMapType, 0);
		}
		return bFlag;
	}

	public boolean deleteMap(MapDownloadItem downMap) {
		boolean bFlag = mDownLoading.deleteMap(downMap);
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadDelete(downMap.mCityName,
					downMap.mMapType, 0);
		}
		return bFlag;
	}

	/////// 更新地图////////
	// 更新指定地图
	public boolean updateMap(MapInfo mapInfo) {
		// The old map is removed only when the city list has an entry to download in its place.
		MapItem mapItem = mAllCitys.searchMap(mapInfo.mCityName,
				mapInfo.mMapType);
		if (mapItem == null)
			return false;
		deleteMap(mapInfo);
		// True only when startDownLoad returns 0; the old map stays deleted even when the new
		// download does not start.
		return mDownLoading.startDownLoad(mapInfo.mCityName, mapItem) == 0;
	}

	public boolean updateMap(String strCityName, MapItem item) {
		MapInfo mapInfo = mDownLoaded.getMapInfo(strCityName, item.mMapType);
		// mapInfo is null when the map was never downloaded; then there is nothing to delete.
		if (mapInfo != null)
			deleteMap(mapInfo);
		return mDownLoading.startDownLoad(strCityName, item) == 0;
	}

	// 更新所有地图
	public void updateAllMap() {
		ArrayList<MapInfo> listMap = mDownLoaded.getMapList();
		if (listMap == null || listMap.size() == 0) {
			return;
		}
		for (int i = 0; i < listMap.size(); i++) {
			MapInfo mapInfo = listMap.get(i);
			if (isUpdateStatus(mapInfo)) {
				// A map with no city-list entry to download in its place is kept.
				MapItem mapItem = mAllCitys.searchMap(mapInfo.mCityName,
						mapInfo.mMapType);
				if (mapItem == null)
					continue;
				deleteMap(mapInfo);
				// Stepping back re-reads index i, which relies on deleteMap taking the entry out
				// of listMap so the next map shifts into its place; mapInfo still holds the
				// deleted entry's city and type.
				i--;
				mDownLoading.startDownLoad(mapInfo.mCityName, mapItem);
			}
		}
	}

	///////////// 下载 / 暂停////////////
	public boolean downLoadMap(String parentName, MapItem childItem) {
		// parentName is passed on as the city name for the download.
		return mDownLoading.startDownLoad(parentName, childItem) == 0;
	}

	public boolean pauseDownLoadMap(MapDownloadItem item) {
		return mDownLoading.stopDownLoad(item) == 0;
	}

	// 暂停所有地图
	public boolean pauseAllDownLoadMap() {
		int count = 0;
		count = mDownLoading.stopAll();
		// True when stopAll returns a positive count, false for a count of 0.
		return count > 0;
	}

	/////////// 重新下载///////////
	public boolean restoreDownLoadMap(MapDownloadItem item) {
		// Restarts an existing download record rather than a catalogue item.
		return mDownLoading.startDownLoad(item) == 0;
	}

	// 停止所有线程
	public void stopAllThread() {
		mDownLoading.StopAllDownThread();
	}

	public static int getDownloadingCount() {
		// Static, so it reads the shared instance and gives 0 before sharesInstance has run.
		if(mOfflineMapMan == null){
			return 0;
		}
		return mOfflineMapMan.mDownLoading.getDownloadingCount();
	}
	
	public interface OfflineNoticeListener {
		/**
		 * Codes passed to onOfflineNotice by changeWifiState and changeSdCardState.
		 */
		public static final int NOTICE_WIFI_NETWORK_NO = 1; // 网络异常
		public static final int NOTICE_WIFI_NETWORK_YES = 2;// 网络正常
		public static final int NOTICE_NEXTERNAL_SD_REMOVED = 3;// sd卡拔出
		public static final int NOTICE_NEXTERNAL_SD_MOUNTED = 4; // sd卡插入

		// type 同上
		public void onOfflineNotice(int type);
	}

	public interface OfflineDownLoadListener {
		public void onDownLoadStart(String strCityName, int nMapType,
				int errCode);

		public void onDownLoadStop(String strCityName, int nMapType,
				int errCode);

		public void onDownLoadData(String strCityName, int nMapType,
				int errCode);

		public void onDownLoadOver(String strCityName, int nMapType,
				int errCode);

		public void onDownLoadDelete(String strCityName, int nMapType,
				int errCode);
	}
}
