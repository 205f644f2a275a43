package com.fenvalio.android.maps.renderoption;

/**
 * 椭圆弧的绘制参数
 */
public class ArcOption extends CircleArcOption {
}
