/*
 * Robolectric tests for picking a report place on the tile map and for the region map with its
 * outline, drawn in native graphics mode so pixels can be read. A @Before step grants fine
 * location and feeds a network fix at 119.41, 29.01, so each map starts from that point. Gestures
 * are built from raw MotionEvents sent to the map view. Expected coordinates are worked out from
 * how many pixels each gesture moves at the current zoom. The report test chains
 * AddProblemActivity to MapActivity and hands the result back by hand with receiveResult.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.solvitro.jkq.main.square.RegionPathGeo;
import cn.com.solvitro.jkq.mycenter.MapActivity2;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.personsquare.MapActivity;
import cn.com.solvitro.jkq.sharedpreference.SoftSetting;

import com.fenvalio.android.maps.MapView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Picking a report place on the map, and the region map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTestBase {

    @Before
    public void userIsAtTheCultureCentre() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(119.41);
        here.setLatitude(29.01);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Shadows.shadowOf(manager).simulateLocation(here);
    }

    /**
     * A tap is a down and an up at one point 50 ms apart, well under the long-press timeout, so it
     * counts as a click.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Down, then a single move by the full (dx, dy), then up at the moved point, spread over 200
     * ms.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Two fingers about (x, y) spread from 200 px apart to 600 px: the last move doubles the span. */
    private static void pinchOut(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Shifting pointer index 1 into the action field makes POINTER_DOWN and POINTER_UP refer
        // to the second finger rather than the first.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        float[] halfSpans = {100, 100, 150, 300, 300, 300};
        for (int i = 0; i < actions.length; i++) {
            // Only the first and last events, the plain DOWN and UP, carry one finger; the four
            // between carry both.
            int fingers = i == 0 || i == actions.length - 1 ? 1 : 2;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
            for (int f = 0; f < fingers; f++) {
                properties[f] = new MotionEvent.PointerProperties();
                properties[f].id = f;
                properties[f].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[f] = new MotionEvent.PointerCoords();
                // Finger 0 sits left of x and finger 1 right of it by the half span, so the
                // midpoint stays at (x, y) and the gesture zooms without panning.
                coords[f].x = f == 0 ? x - halfSpans[i] : x + halfSpans[i];
                coords[f].y = y;
            }
            // Events are 20 ms apart. The remaining arguments give zero meta and button state,
            // precision 1, and zero device, edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void reportScreenGetsTheTappedPointAndItsPlace() {
        Activity report = Robolectric.buildActivity(AddProblemActivity.class).setup().get();
        report.findViewById(R.id.place).performClick();
        // The place button must start MapActivity for a result; its intent is reused to build the
        // map screen.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(report).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), pick.intent.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick.intent).setup().get();
        // Dismissing the hint with the do-not-show-again button must turn the redisplay preference
        // off.
        clickDialogButton("不再提示");
        assertFalse(new SoftSetting(map).getRedisplayPreference());

        MapView mapView = map.findViewById(R.id.mapview);
        View tiles = mapView.getTileView();
        // Gestures need the tile view to be laid out, so the test waits for a non-zero width.
        waitFor(() -> tiles.getWidth() > 0);
        assertEquals(16, mapView.getZoomLevel());
        // Degrees per pixel at zoom 16 with 256-pixel tiles spanning 360 degrees: 360 / (256 ×
        // 65536), about 2.146e-5. The test applies the same figure to latitude.
        double res = 360.0 / (256 * Math.pow(2, 16));
        float cx = tiles.getWidth() / 2f;
        float cy = tiles.getHeight() / 2f;
        // Dragging the content 150 px left and 60 px down moves the view's centre 150 px east and
        // 60 px north. That adds 150 × res to x and 60 × res to y.
        drag(tiles, cx, cy, -150, 60);
        // Doubling the finger span must raise the zoom by exactly one level, which halves res for
        // the tap that follows.
        pinchOut(tiles, cx, cy);
        assertEquals(17, mapView.getZoomLevel());
        // A tap 100 px right of and 40 px above the centre at zoom 17 adds 100 × res / 2 to x and
        // 40 × res / 2 to y.
        tap(tiles, cx + 100, cy - 40);
        settle();
        // The place name comes from /query.shtml, and at least two such requests must have been
        // made before the confirm button is looked up.
        waitFor(() -> server.requests().stream().filter(r -> r.endsWith("/query.shtml")).count() >= 2);
        settle();
        View ok = findByText(map.getWindow().getDecorView(), "确定");
        ok.performClick();
        assertTrue(map.isFinishing());
        Intent result = Shadows.shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(map).getResultCode());
        // Worked through: 119.41 + (150 + 50) × 2.146e-5 ≈ 119.41429, and 29.01 + (60 + 20) ×
        // 2.146e-5 ≈ 29.01172, each checked to 1e-5.
        assertEquals(119.41 + 150 * res + 100 * res / 2, result.getDoubleExtra("x", 0), 1e-5);
        assertEquals(29.01 + 60 * res + 40 * res / 2, result.getDoubleExtra("y", 0), 1e-5);
        assertEquals("学林街下沙街道的下沙文化中心附近", result.getStringExtra("place"));

        // The two activities were built separately, so the result is fed to the report screen by
        // hand; its place field must then show the returned text.
        Shadows.shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("学林街下沙街道的下沙文化中心附近", ((TextView) report.findViewById(R.id.place)).getText().toString());
    }

    @Test
    public void cancelReturnsNothing() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        findByText(map.getWindow().getDecorView(), "取消").performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(map).getResultCode());
        LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // Location listeners are still registered after finish; only destroy must remove them, so
        // none outlive the activity.
        assertFalse(Shadows.shadowOf(manager).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        assertTrue(Shadows.shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Installs one region feature, a closed ring from 119.30, 28.95 to 119.45, 29.05 given as five
     * points with the first repeated last. It then starts MapActivity2 with the given extras and
     * write permission granted.
     */
    private static MapActivity2 openRegionMap(Intent intent) {
        SoftApplication.mRegionPathGeo = new Gson().fromJson("{\"features\":[{\"geometry\":{\"coordinates\":"
                + "[[[[119.30,28.95],[119.45,28.95],[119.45,29.05],[119.30,29.05],[119.30,28.95]]]]}}]}", RegionPathGeo.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        intent.setClass(RuntimeEnvironment.getApplication(), MapActivity2.class);
        return Robolectric.buildActivity(MapActivity2.class, intent).setup().get();
    }

    /**
     * Renders the whole view into a new ARGB bitmap and reads one pixel as an ARGB int. This gives
     * real colours only because the class runs in native graphics mode.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void regionMapShowsTilesAndOutlinesAndReturnsAPickedPoint() {
        MapActivity2 activity = openRegionMap(new Intent().putExtra("mainmap", false));
        cn.com.solvitro.maplibrary.view.MapView map = activity.findViewById(R.id.mapview);
        int cx = map.getWidth() / 2;
        int cy = map.getHeight() / 2;
        // Polls until the point up and left of centre shows one of the two tile background
        // colours, which means tiles have been drawn.
        waitFor(() -> {
            int color = pixel(map, cx - 40, cy - 40);
            return color == 0xFFE8F0E0 || color == 0xFFD8E4F0;
        });
        // The point 30 px right of centre must be drawn pure blue.
        assertEquals(Color.BLUE, pixel(map, cx + 30, cy));
        // A tile request to the expected host and WMTS path must appear in the server's request
        // log.
        assertTrue(server.requests().stream().anyMatch(r -> r.equals("srv2.zjditu.cn /ZJEMAP_2D/wmts")));

        // seclocation_btn is pressed before the tap, so the tap below is taken as the picked
        // point.
        activity.findViewById(R.id.seclocation_btn).performClick();
        tap(map, cx + 50, cy - 20);
        findByText(activity.getWindow().getDecorView(), "确定").performClick();
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // A fixed per-pixel step. A tap 50 px right of and 20 px above centre must add 50 and 20
        // steps to 119.30 and 28.95, each within one step.
        double res = 4.291534423828126e-05;
        assertEquals(119.30 + 50 * res, result.getDoubleExtra("x", 0), res);
        assertEquals(28.95 + 20 * res, result.getDoubleExtra("y", 0), res);
    }

    @Test
    public void regionMapStartedAtAPointShowsItAndReturnsItForPreview() {
        // Opening at a given point with isyulan set must hide both the point-picking and full-map
        // buttons.
        MapActivity2 activity = openRegionMap(new Intent().putExtra("strx", 119.40).putExtra("stry", 29.05)
                .putExtra("isgps", false).putExtra("isyulan", true));
        assertFalse(activity.findViewById(R.id.seclocation_btn).isShown());
        assertFalse(activity.findViewById(R.id.fullmap_btn).isShown());
        cn.com.solvitro.maplibrary.view.MapView map = activity.findViewById(R.id.mapview);
        int cx = map.getWidth() / 2;
        int cy = map.getHeight() / 2;
        waitFor(() -> {
            int color = pixel(map, cx - 40, cy + 40);
            return color == 0xFFE8F0E0 || color == 0xFFD8E4F0;
        });
        // With the map opened at 119.40, 29.05, the background shows down and to the left of
        // centre, and blue must show 30 px left of centre.
        assertEquals(Color.BLUE, pixel(map, cx - 30, cy));
        // Confirming without any tap returns the starting point unchanged.
        findByText(activity.getWindow().getDecorView(), "确定").performClick();
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(119.40, result.getDoubleExtra("x", 0), 1e-9);
        assertEquals(29.05, result.getDoubleExtra("y", 0), 1e-9);
    }
}
