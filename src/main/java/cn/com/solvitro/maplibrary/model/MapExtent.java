/*
 * Mutable longitude/latitude rectangle held as its min and max corners; setCenterPoint moves it in
 * place while keeping width and height.
 */
package cn.com.solvitro.maplibrary.model;

/**
 * 地图范围(经纬度)
 */
public class MapExtent {
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    /**
     * Corners are stored as given; callers must pass min values not above max values, since
     * nothing reorders them.
     */
    public MapExtent(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /** 保持范围大小不变, 把中心移到point */
    public void setCenterPoint(MapPoint point) {
        // Example: an extent of 0..10 by 0..4 re-centered on (20, 30) becomes 15..25 by 28..32.
        double halfWidth = (maxX - minX) / 2;
        double halfHeight = (maxY - minY) / 2;
        minX = point.getX() - halfWidth;
        maxX = point.getX() + halfWidth;
        minY = point.getY() - halfHeight;
        maxY = point.getY() + halfHeight;
    }

    public MapPoint getCenterPoint() {
        return new MapPoint((minX + maxX) / 2, (minY + maxY) / 2);
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }
}
