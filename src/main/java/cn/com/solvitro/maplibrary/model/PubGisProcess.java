/*
 * Holds the tiled-map state and does the math between map degrees, tile rows and columns, and
 * screen pixels. Subclasses supply the resolutions, origin and tile size in initBaseInfo, build
 * tile URLs, load thematic layer images and answer feature queries. init must run first: it stores
 * the configuration, copies the allowed area as the starting extent and calls initBaseInfo. Each
 * extent change rebuilds currentMapExtent around a center, tells the listener, and requests new
 * thematic images when layers exist.
 */
package cn.com.solvitro.maplibrary.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.List;

/**
 * 切片地图的计算: 分辨率、切片原点、当前级别和当前范围; 由子类给出切片地址和专题图层
 */
public abstract class PubGisProcess {
    protected Context context;
    protected String dislayername;
    /** 每级的分辨率(度/像素) */
    protected double[] resolutions;
    /**
     * Map coordinate of the tile grid's top-left corner; columns grow rightward from xorigin and
     * rows grow downward from yorigin.
     */
    protected double xorigin;
    protected double yorigin;
    /** 切片的宽和高(像素) */
    protected int tileCols;
    protected int tileRows;
    protected int currentLevel;
    protected int minLevel;
    protected int maxLevel;
    protected String basicInfo;
    protected String partInfo;
    protected String annotationInfo;
    /**
     * Point chosen by the user and the GPS point; each stays null until set and is then drawn as a
     * marker by MapView.
     */
    protected MapPoint hadlocationPoint;
    protected MapPoint gpsPoint;
    /** 屏幕显示的范围 */
    protected MapExtent currentMapExtent;
    /** 地图允许的范围 */
    protected MapExtent mapArea;
    protected MapLayer[] partMapArray;
    protected float screenWidth;
    protected float screenHeight;
    /** 查询的容差(像素) */
    protected int tolerance = 5;
    /** mapArea在当前级别的切片行列范围 */
    protected long minRow;
    protected long maxRow;
    protected long minClo;
    protected long maxClo;
    protected OnBaseMapFinishListen mOnBaseMapFinishListen;

    public interface OnBaseMapFinishListen {
        /** 专题图层图片加载完成 */
        void OnPartLayersSuccess(Bitmap bitmap);

        /** 显示范围改变 */
        void OnMapExtentChanged();
    }

    protected abstract void initBaseInfo();

    protected abstract void initPartInfo();

    protected abstract void getPartLayersBitmap(MapLayer[] partMapArray);

    public abstract String getBaseMapUrl(long row, long col);

    public abstract String getAnnotationUrl(long row, long col);

    protected abstract List<PartsObjectAttributes> queryPartAttributeInfo(MapPoint point);

    public void init(String basic, String part, String anno, MapExtent area, float width, float height,
                     OnBaseMapFinishListen listen) {
        basicInfo = basic;
        partInfo = part;
        annotationInfo = anno;
        mapArea = area;
        screenWidth = width;
        screenHeight = height;
        mOnBaseMapFinishListen = listen;
        // A separate extent is built here, and later changes replace currentMapExtent, so the
        // caller's area object keeps its values.
        currentMapExtent = new MapExtent(area.getMinX(), area.getMinY(), area.getMaxX(), area.getMaxY());
        // initBaseInfo runs after every field is set, so subclasses can read the area and screen
        // size; it has to fill resolutions before any extent change indexes them.
        initBaseInfo();
    }

    /** 以center为中心, 按当前级别重新计算显示范围和切片范围 */
    public void changeMapExtent(MapPoint center) {
        // Extent size is screen pixels times degrees per pixel; e.g. a 1000-pixel-wide screen at
        // 0.0001 degrees per pixel spans 0.1 degrees, 0.05 on each side of the center.
        double res = resolutions[currentLevel];
        double halfWidth = screenWidth / 2 * res;
        double halfHeight = screenHeight / 2 * res;
        currentMapExtent = new MapExtent(center.getX() - halfWidth, center.getY() - halfHeight,
                center.getX() + halfWidth, center.getY() + halfHeight);
        // The tile range covers the whole allowed area, not just the visible extent, and is
        // recomputed here because tile span depends on the level.
        minClo = col(mapArea.getMinX());
        maxClo = col(mapArea.getMaxX());
        // Rows count downward from yorigin, so the area's top edge (maxY) gives the smallest row.
        minRow = row(mapArea.getMaxY());
        maxRow = row(mapArea.getMinY());
        // The listener hears of the change before part images are requested, so MapView clears the
        // old part bitmap first.
        if (mOnBaseMapFinishListen != null) {
            mOnBaseMapFinishListen.OnMapExtentChanged();
        }
        if (partMapArray != null) {
            getPartLayersBitmap(partMapArray);
        }
    }

    public void setScreenSize(float width, float height) {
        screenWidth = width;
        screenHeight = height;
        // Keeps the current center while the visible size follows the new dimensions.
        changeMapExtent(currentMapExtent.getCenterPoint());
    }

    /** 切片的宽度(度) */
    public double tileSpan() {
        // Degrees one tile covers horizontally: resolution times tileCols pixels, e.g. 0.0001 by
        // 256 gives 0.0256.
        return resolutions[currentLevel] * tileCols;
    }

    public long col(double x) {
        // floor keeps positions left of the origin in negative columns instead of rounding toward
        // zero; e.g. with xorigin -180 and span 0.0256, x = 116.4 gives floor(296.4 / 0.0256) =
        // 11578.
        return (long) Math.floor((x - xorigin) / tileSpan());
    }

    public long row(double y) {
        // Uses tileRows for the vertical span and subtracts from yorigin, so row numbers increase
        // southward.
        return (long) Math.floor((yorigin - y) / (resolutions[currentLevel] * tileRows));
    }

    /** 切片左上角的地图坐标 */
    public MapPoint tileOrigin(long row, long col) {
        // Inverse of col and row, giving the tile's top-left corner, which is where onDraw places
        // each tile bitmap.
        return new MapPoint(xorigin + col * tileSpan(), yorigin - row * resolutions[currentLevel] * tileRows);
    }

    public PointF toScreen(MapPoint point) {
        double res = resolutions[currentLevel];
        // Screen y is measured down from the extent's top edge, so higher latitudes map to smaller
        // y.
        return new PointF((float) ((point.getX() - currentMapExtent.getMinX()) / res),
                (float) ((currentMapExtent.getMaxY() - point.getY()) / res));
    }

    public MapPoint toMap(float x, float y) {
        double res = resolutions[currentLevel];
        // Inverse of toScreen for the current extent and level.
        return new MapPoint(currentMapExtent.getMinX() + x * res, currentMapExtent.getMaxY() - y * res);
    }

    /** 改变级别, 中心不变; 超出范围时不变并返回false */
    public boolean setLevel(int level) {
        // Out-of-range levels leave all state untouched, and MapView's zoom methods rely on this
        // instead of checking limits.
        if (level < minLevel || level > maxLevel) {
            return false;
        }
        // The center is read before the level changes, since the old extent defines it.
        MapPoint center = currentMapExtent.getCenterPoint();
        currentLevel = level;
        changeMapExtent(center);
        return true;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setMinLevel(int level) {
        minLevel = level;
    }

    public MapExtent getCurrentMapExtent() {
        return currentMapExtent;
    }

    public MapLayer[] getPartMapArray() {
        return partMapArray;
    }

    public void setHadlocationPoint(MapPoint point) {
        hadlocationPoint = point;
    }

    public MapPoint getHadlocationPoint() {
        return hadlocationPoint;
    }

    public void setGpsPoint(MapPoint point) {
        gpsPoint = point;
    }

    public MapPoint getGpsPoint() {
        return gpsPoint;
    }

    /**
     * Delegates to the subclass; MapView calls this from its loader thread and posts the result
     * back.
     */
    public List<PartsObjectAttributes> query(MapPoint point) {
        return queryPartAttributeInfo(point);
    }

    /**
     * Reloads part images for the current extent, as the layer dialog does after visibility
     * changes.
     */
    public void refreshPartLayers() {
        if (partMapArray != null) {
            getPartLayersBitmap(partMapArray);
        }
    }
}
