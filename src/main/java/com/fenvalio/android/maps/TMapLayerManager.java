package com.fenvalio.android.maps;

import com.fenvalio.maps.Map.MapLayer;

public class TMapLayerManager {
	private MapView mMapView = null ;
	private MapLayer mMapLayer = null;
	/**
	 * 构造函数
	 * @param mapView
	 */
	public TMapLayerManager(MapView mapView){
		mMapView = mapView ;
		// The layer is read once here; if it is null, every method returns an empty or -1 default.
		mMapLayer = mapView.getMapLayer();
	}
	/**
	 * 获取所有指定类型图层的URL
	 * @param nType
	 * @return String[]
	 */
	public String[] getLayers(int nType){
		if(mMapLayer == null)
			return new String[0] ;
		return mMapLayer.getLayers(nType);
	}
	/**
	 * 
	 * 设置基础图上叠加的图层
	 * @param strLayers
	 */
	public void setLayersShow(String[] strLayers)
	{
		if(mMapLayer == null)
			return ;
		mMapLayer.setLayersShow(strLayers);
		// Redraws so the new overlays appear at once.
		mMapView.invalidate();
	}
	/**
	 * 获取已在基础图上叠加显示的图层URL
	 * @return String[]
	 */
	public String[] getLayersShow(){
		if(mMapLayer == null)
			return new String[0] ;
		return mMapLayer.getLayersShow();
	}
	/**
	 * 获取基础图层URL
	 * @return String[]
	 */
	public String[] getMaps(){
		if(mMapLayer == null)
			return new String[0] ;
		return mMapLayer.getMaps();
	}
	/**
	 * 获取指定URL图层对应的类型
	 * @param strUrl
	 * @return int
	 */
	public int getMapType(String strUrl)
	{
		if(mMapLayer == null)
			return -1 ;
		return mMapLayer.getMapType(strUrl) ;
	}
	/**
	 * 获取指定类型对应的图层名称
	 * @param nType
	 * @return String
	 */
	public String getMapName(int nType)
	{
		// Returns an empty string rather than null when no layer exists.
		if(mMapLayer == null)
			return new String();
		return mMapLayer.getMapName(nType);
	}
}
