// Stand-in for the map SDK's native engine (a renderer: its .so files are not part of the project).
// It keeps the map state that the Java side sets and reads back (centre, scale, rotation, look-down
// angle, label and tile flags), moves the centre by a drag's pixel offset and changes the scale by a
// pinch, and draws nothing.
package com.fenvalio.maps;

import android.graphics.Bitmap;

public class AndroidJni {
    private static final int MIN_SCALE = 1;
    private static final int MAX_SCALE = 18;
    private static float centerX = 116.39f;
    private static float centerY = 39.91f;
    private static int scale = 12;
    private static float rotate;
    private static float lookDownAngle;
    private static boolean showLabel = true;
    private static boolean drawTile = true;
    private static boolean webMercator;
    private static long nextTexture = 1;

    /** Guidance data of the navigation engine. */
    public static class NvGuideInfo {
    }

    public static void initcallback(mapCallbackNDK callback, Object unused) {
    }

    public static void InitMapEngine(String appPath, String cachePath, String staticPath, int width, int height) {
    }

    public static void UnInitMapEngine() {
    }

    public static void SetScreenScale(float density) {
    }

    public static void SetOfflineMap() {
    }

    public static void RefreshOfflineMap() {
    }

    public static void TestMapHeader() {
    }

    public static int GetCacheSize() {
        return 0;
    }

    public static void RemoveCache() {
    }

    public static void DrawBegin() {
    }

    public static void DrawMap() {
    }

    public static void ResizeGLScene(int width, int height) {
    }

    public static void OnSizeChange(int width, int height, Object unused, boolean redraw) {
    }

    public static synchronized long CreateTexture(Bitmap bitmap) {
        return nextTexture++;
    }

    public static void ReleaseTexture(long texture) {
    }

    public static void DrawTexture(long texture, int x, int y, int anchorX, int anchorY, float angle) {
    }

    public static void OpenglFillRound(int x, int y, int radius, int start, int end, int r, int g, int b, int a) {
    }

    public static void OpenglPolygon(int[] points, int r, int g, int b, int a) {
    }

    public static void OpenglPolyline(int[] points, int width, int r, int g, int b, int a) {
    }

    public static void SetMapScale(int mapScale, boolean animate) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mapScale));
    }

    public static int GetMapScale() {
        return scale;
    }

    public static int GetMapMaxScale() {
        return MAX_SCALE;
    }

    public static int GetMapMinScale() {
        return MIN_SCALE;
    }

    public static void SetMapCenter(float x, float y, boolean animate) {
        centerX = x;
        centerY = y;
    }

    public static void GetMapCenter(float[] center) {
        center[0] = centerX;
        center[1] = centerY;
    }

    public static int MapMoveTo(float x, float y, int animate) {
        SetMapCenter(x, y, false);
        return 0;
    }

    public static int MapMoveAndZoomTo(float x, float y, int mapScale, int animate) {
        SetMapCenter(x, y, false);
        SetMapScale(mapScale, false);
        return 0;
    }

    public static int MapZoomIn(int px, int py, int animate) {
        if (scale >= MAX_SCALE) {
            return 0;
        }
        scale++;
        return 1;
    }

    public static int MapZoomOut(int px, int py, int animate) {
        if (scale <= MIN_SCALE) {
            return 0;
        }
        scale--;
        return 1;
    }

    public static int MapStopAnimate(int type) {
        return 0;
    }

    public static void MapProcessAnimate() {
    }

    /** A pinch by deltaScale changes the scale by whole levels (x2 a level); 0 while under one. */
    public static int SetZoomScale(int px, int py, float deltaScale) {
        int levels = (int) Math.round(Math.log(deltaScale) / Math.log(2));
        if (levels == 0) {
            return 0;
        }
        SetMapScale(scale + levels, false);
        return 1;
    }

    /** The offset is taken as it is; 0 when there is nothing to move. */
    public static int TestMapOffset(float[] offset) {
        return offset[0] != 0 || offset[1] != 0 ? 1 : 0;
    }

    public static int SetMapOffset(float offx, float offy, boolean animate) {
        return 0;
    }

    /**
     * Moves the centre by a screen offset in pixels (x right, y down, on the map as rotated), at
     * the degrees per pixel of the SDK's projection (EPSG:4326, 256 * 2^scale pixels round the
     * world).
     */
    public static int MoveMapOffset(float offx, float offy, boolean animate) {
        double res = 360.0 / (256 * Math.pow(2, scale));
        double angle = Math.toRadians(rotate);
        centerX += (float) ((offx * Math.cos(angle) + offy * Math.sin(angle)) * res);
        centerY -= (float) ((-offx * Math.sin(angle) + offy * Math.cos(angle)) * res);
        return 1;
    }

    public static void SetMapRotate(float angle, boolean animate) {
        rotate = angle;
    }

    public static float GetMapRotate() {
        return rotate;
    }

    public static void SetMapLookDownAngle(float angle, boolean animate) {
        lookDownAngle = angle;
    }

    public static float GetMapLookDownAngle() {
        return lookDownAngle;
    }

    public static void SetShowLable(boolean show) {
        showLabel = show;
    }

    public static boolean GetShowLable() {
        return showLabel;
    }

    public static int SetMapViewBound(float minx, float miny, float maxx, float maxy, int left, int top, int right, int bottom) {
        return 0;
    }

    public static void CombineDownloadData(int type, byte[] data) {
    }

    public static void CombineMapTitle(byte[] data, int x, int y, int level, int type) {
    }

    public static void SaveMapLayer(byte[] data) {
    }

    public static boolean IsWebMercatorCRS() {
        return webMercator;
    }

    public static void ToggleCoordinateSys() {
        webMercator = !webMercator;
    }

    public static void SetDrawTile(boolean draw) {
        drawTile = draw;
    }

    public static boolean GetDrawTile() {
        return drawTile;
    }

    public static boolean NaviOnlineIsRun() {
        return false;
    }

    public static boolean GPSFollowIsRun() {
        return false;
    }
}
