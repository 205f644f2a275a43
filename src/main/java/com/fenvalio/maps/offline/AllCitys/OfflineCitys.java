/*
 * Keeps the province and city list of offline map packages, read from an XML file in a local
 * folder that setPath seeds from the app assets when it is missing. searchAllCitys parses that
 * file on a worker thread and posts the result to the handler thread. That step either calls back
 * again or downloads a fresh file and parses it. The stored listener is cleared after its one
 * callback. The handler is bound to the thread that builds the object, so callbacks and writes to
 * mMapList run on that thread.
 */
package com.fenvalio.maps.offline.AllCitys;

import android.content.Context;
import android.os.Handler;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsURLToFile;

import java.io.File;
import java.util.ArrayList;

public class OfflineCitys {
	
	private static final String OFFLINE_FILE_NAME = "offline.xml";
	
	private String mPath = null;
	
	/**
	 * Parsed province list, set only by the handler-thread callbacks; it stays null until a parse
	 * succeeds while a listener is waiting.
	 */
	private ArrayList<ProvinceItem> mMapList = null;
	private OnGetMapsResult mListener = null;
	private Handler mHandler = new Handler();
	
	public OfflineCitys(){
	}
	
	/**
	 * szPath is joined to the file name with no separator, so it must end with one:
	 * "/sdcard/maps/" gives "/sdcard/maps/offline.xml". Call this before any search or update, or
	 * the path starts with "null".
	 */
	public void setPath(String szPath, Context context){
		mPath = szPath;
		String szFile = szPath + OFFLINE_FILE_NAME;
		File file = new File(szFile);
		if ( !file.exists() ){
			//说明文件不存在，打开资源文件，复制过去
			UtilsFile.createFolder(szPath);
			UtilsAssetsFile.exportAssetFile(context, OFFLINE_FILE_NAME, szFile, true);
		}
	}
	
	/**
	 * 获取所有城市列表
	 * 先返回本地离线包中有的数据，同时更新最新的数据
	 * 
	 * @param listener 返回结果
	 */
	public void searchAllCitys(OnGetMapsResult listener){
		// A later call replaces the stored listener, so an earlier request still pending gets no
		// callback.
		mListener = listener;
		
		Thread thread = new Thread(){
			public void run() {
				final ArrayList<ProvinceItem> arrList = loadXMLFile(mPath);
				mHandler.post( new Runnable(){
					public void run(){
						// 先回调显示一次
						if ( mListener != null && arrList != null ){
							mMapList = arrList;
							mListener.onGetResult(arrList, 0);
							mListener = null;
						}
						// 然后判断更新文件
						String szXml = mPath+OFFLINE_FILE_NAME;
						// When UtilsURLToFile says no update is needed, only a listener not served
						// above is called, with whatever mMapList already holds (possibly null).
						if ( !UtilsURLToFile.isNeedsUpdateFile(szXml, 30) ){
							// 如果不需要更新，再回调一次
							if ( mListener != null ){
								mListener.onGetResult(mMapList, 0);
								mListener = null;
							}
						}
						else{
							// 否则启动程序更新
							updateXMLFile(szXml);
						}
					}
				});
			}
		};
		thread.start();
	}
	
	/**
	 * 强制更新列表
	 * @param listener 返回更新结果
	 */
	public void updateAllCitys(OnGetMapsResult listener){
		// Skips the local parse and the update check, so the listener hears only from the download
		// path.
		mListener = listener;
		String szXml = mPath+OFFLINE_FILE_NAME;
		updateXMLFile(szXml);
	}
	
	/**
	 * 获取所有省份城市数据，该方法必须在searchAllCitys()成功后调用，否则返回null
	 * @return 
	 */
	public ArrayList<ProvinceItem> getMapList(){
		return mMapList;
	}
	
	/**
	 * 获取指定城市的指定地图的地图信息
	 * 必须在searchAllCitys()成功后调用才有效，否则一直返回null
	 * @param szCity 待查询的城市
	 * @param mapType 1 影像， 2 矢量
	 * @return MapItem对象，如果未查询到，则返回null
	 */
	public MapItem searchMap(String szCity, int mapType){
		// Stops at the first city whose name matches exactly and returns that city's item even
		// when it is null, so a same-named city in a later province is never checked.
		if ( mMapList == null || mMapList.size() == 0 )
			return null;
		for ( ProvinceItem provinceItem : mMapList ){
			if ( provinceItem.mCityList == null )
				continue;
			for ( CityItem cityItem : provinceItem.mCityList ){
				if ( !cityItem.mCityName.equals(szCity) )
					continue;
				return cityItem.getItem(mapType);
			}
		}
		return null;
	}
	
	/**
	 * 根据关键字搜索城市，该方法必须在searchAllCitys()成功后调用，否则返回null
	 * @param szKey 关键字
	 * @return CityItem对象 ArrayList，如果未查询到，则返回空列表
	 */
	public ArrayList<CityItem> searchCitys(String szKey){
		// Matches by substring and keeps only the first city of each name, so a name listed under
		// two provinces appears once.
		if ( mMapList == null || mMapList.size() == 0 )
			return null;
		ArrayList<CityItem> arrList = new ArrayList<CityItem>();
		for ( ProvinceItem provinceItem : mMapList ){
			if ( provinceItem.mCityList == null )
				continue;
			for ( CityItem cityItem : provinceItem.mCityList ){
				if ( cityItem.mCityName.contains(szKey) && !isCityItemExist(arrList, cityItem.mCityName) )
					arrList.add(cityItem);
			}
		}
		if ( arrList.size() > 0 )
			return arrList;
		else
			return arrList;
	}
	
	/**
	 * Linear scan by exact name, so deduplicating n matches costs up to n²/2 comparisons.
	 */
	private boolean isCityItemExist(ArrayList<CityItem> arrCity, String szCity){
		int count = arrCity.size();
		for ( int i=0; i<count; i++ ){
			CityItem cityItem = arrCity.get(i);
			if ( cityItem.mCityName.equals(szCity) )
				return true;
		}
		return false;
	}
	
	private ArrayList<ProvinceItem> loadXMLFile( String szPath){
		String szXml = szPath+OFFLINE_FILE_NAME;
		OfflineCitysParser parser = new OfflineCitysParser();
		ArrayList<ProvinceItem> arrList = parser.parserXML(szXml);
		// An empty list becomes null, so callers test only for null to mean no data.
		if ( arrList != null && arrList.size() > 0 )
			return arrList;
		else
			return null;
	}
	
	private void updateXMLFile( String szFile){
		final UtilsURLToFile utilUrlToFile = new UtilsURLToFile();
		UtilsURLToFile.DownLoadToFileinterface callbackUrlToFile = new UtilsURLToFile.DownLoadToFileinterface(){
			// The callback's ID and path arguments are ignored; the file is reread from mPath on a
			// new thread and the result is posted to the handler.
			public void DownLoadOver(int nUrlID, String szFilePath){
				Thread thread = new Thread(){
					public void run(){
						final ArrayList<ProvinceItem> arrList = loadXMLFile(mPath);
						mHandler.post( new Runnable(){
							public void run(){
								// mMapList is replaced only when a listener is still waiting, so a
								// download that finishes after the listener was served leaves the
								// list unchanged.
								if ( mListener != null ){
									mMapList = arrList;
									mListener.onGetResult(arrList, 0);
									mListener = null;
								}
							}
						});
					}
				};
				thread.start();
			}
		};
		utilUrlToFile.StartDownLoadThread(LoadServicesURL.getOfflineMapService(), szFile, callbackUrlToFile);
	}
	
	/**
	 * The shown callers always pass 0 as the result code.
	 */
	public interface OnGetMapsResult{
		/**
		 * 获取在线地图信息的结果
		 * @param arrProvinceList 返回ArrayList中是ProvinceItem对象，有可能返回null
		 * @param nResultCode 错误码
		 */
		public void onGetResult( ArrayList<ProvinceItem> arrProvinceList, int nResultCode );
	}
}
