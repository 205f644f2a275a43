package com.fenvalio.android.maps.renderoption;

/**
 * 圆的绘制参数
 */
public class CircleOption extends PlaneOption {
}
