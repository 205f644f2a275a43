/*
 * Scans a map folder for .map and .data files and reads each header, first as a tile map and then
 * as a vector map. It keeps at most one MapInfo per pair of city name and map type. Lookups by
 * name and type, and deletion of a file together with its entry, all work on that list.
 */
package com.fenvalio.maps.offline.DownLoaded;

import com.fenvalio.maps.Utils.UtilsFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineMap {
	private String mMapPath;
	private ArrayList<MapInfo> mMapList = null;
	
	public OfflineMap(){
		if ( mMapList == null )
			mMapList = new ArrayList<MapInfo>();
	}
	
	public void setMapPath( String szPath ){
		mMapPath = szPath;
	}
	
	public String getMapPath(){
		return mMapPath;
	}
	
	public ArrayList<MapInfo> getMapList(){
		return mMapList;
	}
	
	/**
	 * 根据路径搜索地图文件，并将地图信息解析出来，存放在mMapList中
	 * @return int 所有当前目录下MapInfo地图信息对象的数量
	 */
	public int searchMapFiles(){
		// Clearing the list first means each scan rebuilds it from the folder instead of adding to
		// earlier results.
		if ( mMapPath == null )
			return 0;
		/**
		 * 复位mMapList
		 */
		mMapList.clear();
		
		List<String> arrFile;
		/**
		 * 获取文件列表
		 */
		try {
			// Files come in case-insensitive name order, so when two files give the same city and
			// type, the first in that order is kept.
			arrFile = UtilsFolder.getListFile(mMapPath, String.CASE_INSENSITIVE_ORDER);
			if ( arrFile != null ){
				for ( String szPath : arrFile ){
					// The suffix check is case-sensitive, so ".MAP" files are skipped.
					if ( szPath.endsWith(".map") || szPath.endsWith(".data") )
						addMapInfo(szPath);
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMapList.size();
	}
	
	/**
	 * 根据关键字搜索地图文件，该方法必须在searchMapFiles()成功后调用
	 * 搜索条件简单粗暴，因为地图的文件名没有手动进行规范化，所以很多文件名称不统一，
	 * 建议以城市名称开头命名，否则会匹配不出来
	 * @param szCityName 关键字
	 * @return MapInfo对象 ArrayList，如果未查询到，则返回空列表；关键字为空时返回null
	 */
	public ArrayList<MapInfo> searchMap(String szCityName ){
		// Substring match; returns null for a null or empty key and an empty list when nothing
		// matches.
		if ( mMapList == null || szCityName == null || szCityName.length() == 0 )
			return null;
		ArrayList<MapInfo> arrMapList = new ArrayList<MapInfo>();
		Iterator<MapInfo> iterator = mMapList.iterator();
		MapInfo mapInfo;
		while ( iterator.hasNext() ){
			mapInfo = iterator.next();
			if ( mapInfo.mCityName.contains(szCityName) )
				arrMapList.add(mapInfo);
		}
		return arrMapList;
	}
	
	public MapInfo searchMap(String szCity, int mapType){
		// Same exact match as getMapInfo, but an empty name also returns null.
		if ( mMapList == null || szCity == null || szCity.length() == 0 )
			return null;
		Iterator<MapInfo> iterator = mMapList.iterator();
		MapInfo mapInfo;
		while ( iterator.hasNext() ){
			mapInfo = iterator.next();
			if ( mapInfo.mCityName.equals(szCity) && mapInfo.mMapType == mapType )
				return mapInfo;
		}
		return null;
	}
	
	/**
	 * 新增一个地图信息,先判断该地图是否存在，不存在添加，存在不添加
	 * @param szPath
	 * @return 添加成功返回true，添加失败返回false（地图已存在或文件无法解析）
	 */
	private boolean addMapInfo( String szPath ){
		MapInfo mapInfo = null;
		TileMapInfo tlInfo = new TileMapInfo();
		
		// The tile parse is tried first; the vector parse runs only if it fails, and a file that
		// neither accepts is left out.
		if ( tlInfo.parseFile(mMapPath+szPath) ){
			mapInfo = new MapInfo(tlInfo, szPath);
		} else {
			VecMapInfo vecInfo = new VecMapInfo();
			
			if ( vecInfo.parseFile(mMapPath+szPath) )
				mapInfo = new MapInfo(vecInfo, szPath);
		}
		if ( mapInfo != null && getMapInfo(mapInfo.mCityName, mapInfo.mMapType) == null ){
			mMapList.add(mapInfo);
			return true;
		} else {
			return false;
		}
	}
	
	public MapInfo getMapInfo( String szCityName , int nMapType){
		if ( mMapList == null || szCityName == null )
			return null;
		MapInfo info;
		Iterator<MapInfo> iterator = mMapList.iterator();
		// 遍历所有地图，寻找匹配
		while ( iterator.hasNext() ){
			info = iterator.next();
			if ( info.mCityName.equals(szCityName) && info.mMapType == nMapType )
				return info;
		}
		return null;
	}
	
	public boolean deleteMapInfo(MapInfo mapInfo){
		int result;
		File file;
		String szPath = mMapPath+mapInfo.mFileName;
		
		file = new File(szPath);
		result = file.delete() ? 1 : 0;
		// The entry is removed from the list only after the file delete succeeds, so a failed
		// delete leaves both in place.
		if ( result == 1 ){
			if ( mMapList != null )
				mMapList.remove(mapInfo);
			return true;
		}
		else
			return false;
	}
}
