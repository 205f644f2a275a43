/*
 * Draws the tiled map kept by a PubGisProcess. Each frame computes which tile rows and columns
 * cover the current extent and draws cached base and annotation tiles at their screen positions.
 * Missing tiles are queued on a two-thread pool that caches them and posts a redraw. On top come
 * the thematic layer bitmap, region paths, and the GPS and chosen-location markers. A touch either
 * pans, by re-centering on the drag offset when the finger lifts, or is handled as a tap by the
 * current gesture mode; the view also listens to the process and drops the stale part bitmap on
 * each extent change.
 */
package cn.com.solvitro.maplibrary.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.solvitro.maplibrary.model.MapExtent;
import cn.com.solvitro.maplibrary.model.MapLayer;
import cn.com.solvitro.maplibrary.model.MapPoint;
import cn.com.solvitro.maplibrary.model.PartsObjectAttributes;
import cn.com.solvitro.maplibrary.model.PubGisProcess;
import cn.com.solvitro.maplibrary.model.TiandituGisProcess;
import cn.com.solvitro.maplibrary.tools.BitMapUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 切片地图控件: 显示底图和注记切片、专题图层、区域线、GPS位置和选中的位置; 拖动平移地图,
 * 点击时按当前手势选点或查询部件
 */
public class MapView extends View implements iMapView, PubGisProcess.OnBaseMapFinishListen {
    /** 点击地图时的手势 */
    public enum Map_Gesture {
        PAN, PARTQUERY, CHOOSELOCATION
    }

    /**
     * Downloaded tiles keyed by URL; concurrent because loader threads insert while onDraw reads,
     * and nothing here removes entries.
     */
    private final Map<String, Bitmap> tiles = new ConcurrentHashMap<>();
    /**
     * URLs with a download in flight, so repeated redraws do not queue the same tile twice.
     */
    private final Map<String, Boolean> loading = new ConcurrentHashMap<>();
    /**
     * Two worker threads shared by tile downloads and part queries.
     */
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PubGisProcess process;
    /**
     * Allowed area handed to the process in initMap, so setMapArea has to be called before
     * initMap.
     */
    private MapExtent mapArea;
    private List<List<MapPoint>> pathMapPoints;
    private Bitmap partBitmap;
    /**
     * PAN by default, and in PAN mode a tap does nothing.
     */
    private Map_Gesture curgesture = Map_Gesture.PAN;
    private float downX;
    private float downY;
    /**
     * Set once movement passes the tap threshold; it stays set until the next ACTION_DOWN.
     */
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xE8));
    }

    public void setMapArea(MapExtent mapExtent) {
        mapArea = mapExtent;
    }

    public void initMap(Context context, String basic, String part, String anno, MapType type) {
        // Always builds a TiandituGisProcess.
        process = new TiandituGisProcess(context, "");
        // Before layout getWidth and getHeight return 0, so the display size is used until
        // onSizeChanged reports the measured size.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        process.init(basic, part, anno, mapArea, width, height, this);
    }

    /**
     * Requires initMap first, since process is null before it.
     */
    public void setMapMinLevel(int level) {
        process.setMinLevel(level);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size changes before initMap or to zero are ignored; otherwise the extent is rebuilt
        // around its current center.
        if (process != null && w > 0 && h > 0) {
            process.setScreenSize(w, h);
        }
    }

    /** 显示GPS位置并移到该位置 */
    public void showGpsLocation(MapPoint point) {
        // Store the point, then re-center on it; changeMapExtent notifies this view, which
        // invalidates.
        process.setGpsPoint(point);
        process.changeMapExtent(point);
    }

    /** 显示已选的位置并移到该位置 */
    public void showHadLocation(MapPoint point) {
        process.setHadlocationPoint(point);
        process.changeMapExtent(point);
    }

    /** 已选的位置, 没有选时为null */
    public MapPoint getLocation() {
        // Null-safe before initMap, unlike the other methods here that use process directly.
        return process == null ? null : process.getHadlocationPoint();
    }

    public void setPathMapPoints(List<List<MapPoint>> pathMapPoints) {
        this.pathMapPoints = pathMapPoints;
        invalidate();
    }

    /**
     * setLevel refuses levels past the limits, so extra zoom presses change nothing.
     */
    public void zoomIn() {
        process.setLevel(process.getCurrentLevel() + 1);
    }

    public void zoomOut() {
        process.setLevel(process.getCurrentLevel() - 1);
    }

    /** 移到网格区域 */
    public void showGridArea(MapPoint point) {
        process.changeMapExtent(point);
    }

    /** 选择显示的专题图层 */
    public void showLayers() {
        // The dialog edits these MapLayer objects directly, so a checkbox change takes effect at
        // once even without OK; OK only triggers the reload.
        final MapLayer[] layers = process.getPartMapArray();
        if (layers == null || layers.length == 0) {
            Toast.makeText(getContext(), "没有可选的图层", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[layers.length];
        boolean[] checked = new boolean[layers.length];
        for (int i = 0; i < layers.length; i++) {
            names[i] = layers[i].getName();
            checked[i] = layers[i].isVisible();
        }
        new AlertDialog.Builder(getContext()).setTitle("图层")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        layers[which].setVisible(isChecked);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        process.refreshPartLayers();
                    }
                }).show();
    }

    public void setCurgesture(Map_Gesture gesture) {
        curgesture = gesture;
    }

    @Override
    public void OnPartLayersSuccess(Bitmap bitmap) {
        partBitmap = bitmap;
        invalidate();
    }

    @Override
    public void OnMapExtentChanged() {
        // The old part image belongs to the previous extent, so it is dropped until
        // OnPartLayersSuccess delivers a new one.
        partBitmap = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a process the touch is not consumed.
        if (process == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down makes this view receive the following move and up events.
                downX = event.getX();
                downY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement beyond 10 pixels from the down point marks a pan; e.g. a move of (6, 8)
                // is exactly 10 and still counts as a tap.
                dragged |= Math.hypot(event.getX() - downX, event.getY() - downY) > 10;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // The map moves only when the finger lifts. The new center is the view center
                    // shifted opposite to the finger: dragging 100 pixels right in a 1080-wide
                    // view centers on screen x 440, so the content follows the finger.
                    PointF center = new PointF(getWidth() / 2f - (event.getX() - downX), getHeight() / 2f - (event.getY() - downY));
                    process.changeMapExtent(process.toMap(center.x, center.y));
                } else {
                    // Short touches are converted to map coordinates and handed to the gesture
                    // handler.
                    tap(process.toMap(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(final MapPoint point) {
        // Choosing a location only stores the point and redraws, without moving the extent.
        if (curgesture == Map_Gesture.CHOOSELOCATION) {
            process.setHadlocationPoint(point);
            invalidate();
        } else if (curgesture == Map_Gesture.PARTQUERY) {
            // Queries run on the loader pool, and the result is posted back to the main thread for
            // the dialog.
            loader.execute(new Runnable() {
                @Override
                public void run() {
                    final List<PartsObjectAttributes> result = process.query(point);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            showAttributes(result);
                        }
                    });
                }
            });
        }
    }

    private void showAttributes(List<PartsObjectAttributes> result) {
        // An empty result shows a toast instead of a dialog.
        if (result.isEmpty()) {
            Toast.makeText(getContext(), "没有查询到部件", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (PartsObjectAttributes attributes : result) {
            // Each feature's fields become "name: value" lines in map order with a blank line
            // between features; trim removes the trailing blank lines.
            for (Map.Entry<String, String> e : attributes.getAttributeMap().entrySet()) {
                text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
            }
            text.append('\n');
        }
        new AlertDialog.Builder(getContext()).setTitle("部件信息").setMessage(text.toString().trim())
                .setPositiveButton("确定", null).show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (process == null) {
            return;
        }
        MapExtent extent = process.getCurrentMapExtent();
        // Tile rows and columns covering the visible extent; the first row comes from maxY because
        // rows count downward.
        long firstCol = process.col(extent.getMinX());
        long lastCol = process.col(extent.getMaxX());
        long firstRow = process.row(extent.getMaxY());
        long lastRow = process.row(extent.getMinY());
        // Each visible cell draws its base tile and then its annotation tile at the tile's
        // top-left screen position, so annotations sit above the base map.
        for (long row = firstRow; row <= lastRow; row++) {
            for (long col = firstCol; col <= lastCol; col++) {
                PointF at = process.toScreen(process.tileOrigin(row, col));
                drawTile(canvas, process.getBaseMapUrl(row, col), at);
                drawTile(canvas, process.getAnnotationUrl(row, col), at);
            }
        }
        if (partBitmap != null) {
            // The part image is drawn unscaled at the view's top-left corner.
            canvas.drawBitmap(partBitmap, 0, 0, null);
        }
        if (pathMapPoints != null) {
            for (List<MapPoint> points : pathMapPoints) {
                Path path = new Path();
                for (int i = 0; i < points.size(); i++) {
                    PointF p = process.toScreen(points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                // A path is drawn only if its first point carries a Paint; later points add
                // geometry only.
                if (!points.isEmpty() && points.get(0).getPaint() != null) {
                    canvas.drawPath(path, points.get(0).getPaint());
                }
            }
        }
        // Markers come last so they stay above tiles and paths, with the chosen location drawn
        // over the GPS point.
        drawMarker(canvas, process.getGpsPoint(), Color.rgb(0x1E, 0x88, 0xE5));
        drawMarker(canvas, process.getHadlocationPoint(), Color.rgb(0xD5, 0x00, 0x00));
    }

    private void drawTile(Canvas canvas, final String url, PointF at) {
        // A null or empty URL skips that layer for this tile.
        if (url == null || url.isEmpty()) {
            return;
        }
        Bitmap tile = tiles.get(url);
        if (tile != null) {
            canvas.drawBitmap(tile, at.x, at.y, null);
        } else if (loading.putIfAbsent(url, true) == null) {
            loader.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitMapUtils.getURLBitmap2(url);
                    // Failed downloads are not cached, so once the loading entry is cleared a
                    // later redraw fetches the URL again.
                    if (bitmap != null) {
                        tiles.put(url, bitmap);
                        // postInvalidate is used because this runs on a loader thread; the next
                        // draw takes the tile from the cache.
                        postInvalidate();
                    }
                    // Cleared after the cache update, so a redraw finds either the tile or no
                    // pending entry.
                    loading.remove(url);
                }
            });
        }
    }

    private void drawMarker(Canvas canvas, MapPoint point, int color) {
        if (point == null) {
            return;
        }
        PointF p = process.toScreen(point);
        // Radius is 8 dp in pixels and the white ring is a third of it; e.g. at density 3 the
        // radius is 24 px and the stroke 8 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // A filled circle in the given color, then a white outline on the same circle; the shared
        // Paint is reset for each marker.
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(color);
        canvas.drawCircle(p.x, p.y, radius, markerPaint);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(radius / 3);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(p.x, p.y, radius, markerPaint);
    }
}
