/*
 * Declares the map view type with its single base map kind.
 */
package cn.com.solvitro.maplibrary.view;

/**
 * 地图视图
 */
public interface iMapView {
    /** 底图类型 */
    enum MapType {
        TIANDI
    }
}
