package cn.com.solvitro.jkq.baidumap;

import cn.com.solvitro.jkq.mycenter.MapActivity2;

/**
 * 周边地图: 显示与MapActivity2相同的区域地图
 */
public class BDMapActivity extends MapActivity2 {
}
