/*
 * Holds one map layer's index, name, type and URL, set through setters and read through getters.
 */
package com.fenvalio.android.maps;

public class TMapLayerInfo {
	private String mName = "" ;
	private int mType = -1 ;
	private String mSubURL = "" ;
	private int mIndex = 0 ;
	public void setIndex(int index){
		mIndex = index ;
	}
	public void setName(String name){
		mName = name ;
	}
	public void setType(int type){
		mType = type ;
	}
	public void setUrl(String subURL){
		mSubURL = subURL ;
	}
	/**
	 * 获取指定图层的对应索引
	 * @return int，指定图层的对应索引。
	 */
	public int getIndex(){
		return mIndex ;
	}
	/**
	 * 获取指定图层的对应URL
	 * @return String，指定图层的对应URL。
	 */
	public String getUrl(){
		return mSubURL ;
	}
	/**
	 * 获取指定图层的对应图层类型
	 * @return int，指定图层的对应图层类型。
	 */
	public int getType(){
		return mType ;
	}
	/**
	 * 获取指定图层的对应图层名称
	 * @return String，指定图层的对应图层名称。
	 */
	public String getName(){
		return mName ;
	}
	/**
	 * Two infos are equal when index, type and name match; the URL is not compared. The other
	 * object's name must not be null, since its equals method is called.
	 */
	public boolean equals(Object o){
		if(o == null || !(o instanceof TMapLayerInfo))
			return false ;
		TMapLayerInfo info = (TMapLayerInfo) o;
		
		return (info.mIndex == mIndex && info.mType == mType && info.mName.equals(mName));
	} 
}
