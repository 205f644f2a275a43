/*
 * Describes one offline city map for callers, built from one of three sources: a catalog entry, a
 * finished download record or an item still downloading. Each constructor copies what its source
 * holds, and the optional city and map catalog entries fill in level, center and URL where given.
 * Fields left unset keep their defaults, such as a center of (0, 0) and state 0.
 */
package com.fenvalio.android.maps;

import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;

public class TOfflineMapInfo {
	private String mCity = null ;
	private int mType = 0 ;
	private int mVersion = 0 ;
	private int mSize = 0 ;
	private GeoPoint mCenter = new GeoPoint(0, 0) ;
	private int mDownloadedSize = 0 ;
	private int mState = 0 ;
	private String mUrl = null ;
	private String mMapName = null ;
	/**
	 * Only the constructor taking a MapInfo sets this; the other two leave it null.
	 */
	private String mMapPath = null ;
	private int mMapLevel ;
	
	TOfflineMapInfo(CityItem cityItem, MapItem mapItem)
	{
		mCity = cityItem.mCityName;
		mMapLevel = cityItem.mMapLevel;
		mCenter = cityItem.mMapCenter ;
		mSize = (int)mapItem.mFileSize ;
		mType = mapItem.mMapType;
		mVersion = Integer.valueOf(mapItem.mMapVersion);
		mUrl = mapItem.mMapUrl ;
	}
	
	TOfflineMapInfo(MapInfo mapInfo, CityItem cityItem, MapItem mapItem, String mapPath){
		mCity = mapInfo.mCityName ;
		mSize = (int) mapInfo.mFileSize;
		mType = mapInfo.mMapType ;
		mMapLevel = mapInfo.mMapLevel;
		mCenter = GeoPointEx.PointF2GeoPoint(mapInfo.mMapCenter);
		mMapName = mapInfo.mFileName;
		mVersion = Integer.valueOf(mapInfo.mMapVersion);
		// A downloaded record is always marked finished; a non-null cityItem then replaces the
		// level and center just read from mapInfo.
		mState = 3 ; // 已完成
		
		if(cityItem != null){
		 mMapLevel = cityItem.mMapLevel;
		 mCenter = cityItem.mMapCenter ;
		}
		if(mapItem != null){
			mUrl = mapItem.mMapUrl ;
			int version = 0 ;
			version =Integer.valueOf(mapItem.mMapVersion);
		}
		mMapPath = mapPath ;
	}
	
	TOfflineMapInfo(MapDownloadItem downloadInfo, CityItem cityItem, MapItem mapItem)
	{
		mCity = downloadInfo.mCityName ;
		mSize = (int) downloadInfo.mFileSize;
		mType = downloadInfo.mMapType ;
		mVersion = Integer.valueOf(downloadInfo.mMapVersion);
		mUrl = downloadInfo.mMapUrl ; 
		mDownloadedSize = (int)downloadInfo.mDownedSize ;
		// Maps the download item's status through getStatus, so a waiting item reports 2, the same
		// as a paused one.
		mState = getStatus(downloadInfo.getStatus());
		mMapName = downloadInfo.getFileName() ; 
		
		// Without a cityItem the level stays 0 and the center stays at (0, 0).
		if(cityItem != null){
			 mMapLevel = cityItem.mMapLevel;
			 mCenter = cityItem .mMapCenter;
			}
	}
	
	/**
	 * 将下载状态映射为对外的状态值：1 下载中，2 暂停，3 已完成
	 */
	private int getStatus(MapDownloadItem.DownLoadStatus status)
	{
		switch(status)
		{
		// STATUS_NONE and any status not listed here fall through to 3, the same as a finished
		// download.
		case STATUS_NONE:
			return 3 ;
		case STATUS_LOADING:
			return 1 ;
		case STATUS_PAUSE:
			return 2 ;
		case STATUS_WAIT:
			return 2 ;
		case STATUS_DONE:
			return 3 ;
		default:
			break ;
		}
		
		return 3 ;
	}
	/**
	 * 获取城市信息
	 * @return String，城市信息
	 */
	public String getCity(){
		return mCity ;
	}
	/**
	 * 获取地图类型
	 * @return int，地图类型
	 */
	public int getType(){
		return mType ;
	}
	/**
	 * 获取地图版本信息
	 * @return int，地图版本信息
	 */
	public int getVersion(){
		return mVersion ;
	}
	/**
	 * 获取地图大小
	 * @return int，地图大小
	 */
	public int getSize(){
		return mSize ;
	}
	/**
	 * 获取地图中心点
	 * @return GeoPoint,地图中心点标
	 */
	public GeoPoint getCenter(){
		return mCenter ;
	}
	/**
	 * 获取地图最大级别
	 * @return int，地图最大级别
	 */
	public int getMaxLevel(){
		// Fixed at 16 and 1 whatever map this describes; getLevel holds the value taken from the
		// source data.
		return 16;
	}

	/**
	 * 获取地图最小级别
	 * @return int，地图最小级别
	 */
	public int getMinLevel(){
		return 1;
	}
	/**
	 * 获取地图级别
	 * @return int，地图级别
	 */
	public int getLevel(){
		return mMapLevel;
	}
	/**
	 * 获取地图已经下载的数据量
	 * @return int，已经下载的数据量
	 */
	public int getDownloadedSize(){
		return mDownloadedSize ;
	}
	/**
	 * 获取地图的下载状态
	 * @return int, 地图的下载状态
	 */
	public int getState(){
		return mState ;
	}
	
	String getUrl(){
		return mUrl ;
	}
	
	String getMapName(){
		return mMapName ;
	}
	
	String getMapPath(){
		return mMapPath ;
	}
}
