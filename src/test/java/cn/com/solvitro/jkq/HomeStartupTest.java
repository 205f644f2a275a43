/*
 * Robolectric tests that start the two home activities and the region map, then check the work
 * each does on start-up against the server that AppTestBase provides. That work covers the update
 * prompt and its download, loading region outlines into SoftApplication, the banner pager and the
 * message ticker. Each test builds an activity with setup() and polls with waitFor until the
 * asynchronous result appears in a view, a dialog or a static field.
 * SoftApplication.mRegionPathGeo is static and shared across tests, so each test that reads it
 * sets it first.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solvitro.jkq.main.MainActivity;
import cn.com.solvitro.jkq.main.Main2Activity;
import cn.com.solvitro.jkq.main.square.RegionPathGeo;
import cn.com.solvitro.jkq.mycenter.MapActivity2;

import com.google.gson.Gson;

import com.solvitro.android.fastdevframework.tools.SdcardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The home screens' start-up jobs, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartupTest extends AppTestBase {

    @Test
    public void updateCheckOffersNewerVersionAndRefusesAnApkOfAnotherSigner() {
        // The server holds plain text, not a real package, under jkq_1.1.apk. The download that
        // follows therefore completes, but its result must be rejected rather than installed.
        server.hold("jkq_1.1.apk", "a package that is not this app's signed build".getBytes(StandardCharsets.UTF_8));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        waitFor(() -> latestDialog() != null && findByText(latestDialog().getWindow().getDecorView(), "最新版本号:  V1.1") != null);
        Dialog first = latestDialog();
        // Cycling the activity through stop and restart makes it check for updates again and show
        // a second dialog. The wait ends once the newest dialog is a different one.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> latestDialog() != first);
        // Cancelling the first dialog must close only that one, leaving the second on screen.
        findByText(first.getWindow().getDecorView(), "取消").performClick();
        assertFalse(first.isShowing());
        assertTrue(latestDialog().isShowing());
        clickDialogButton("下载");
        waitForToast("下载失败");
        // The progress bar still reaches 100 although the file is refused. No temp.apk may remain
        // in the download folder, and no activity may be started to install it.
        assertEquals(100, ((ProgressBar) latestDialog().findViewById(R.id.progress)).getProgress());
        assertFalse(new File(SdcardInfo.File_Download, "temp.apk").exists());
        assertNull(nextStarted(activity));
    }

    @Test
    public void regionDataLoadsIntoTheApplication() {
        // The field is cleared because it is static and another test may already have filled it;
        // the wait below then proves this start-up filled it.
        SoftApplication.mRegionPathGeo = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SoftApplication.mRegionPathGeo != null);
        assertEquals(2, SoftApplication.mRegionPathGeo.getFeatures().size());
        // The four index steps go from the first feature's geometry to polygon, ring, point and
        // longitude, so the first point's x must be 119.30 within 1e-9.
        assertEquals(119.30, SoftApplication.mRegionPathGeo.getFeatures().get(0).getGeometry().getCoordinates().get(0).get(0).get(0).get(0), 1e-9);
    }

    @Test
    public void regionMapOpensWithAnEmptyRegionAndNoLocationFix() {
        // One feature whose coordinates hold a single empty list, so the map has no points to
        // outline. The test only requires that the activity does not finish.
        SoftApplication.mRegionPathGeo = new Gson().fromJson("{\"features\":[{\"geometry\":{\"coordinates\":[[]]}}]}", RegionPathGeo.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity2.class).putExtra("mainmap", false);
        Activity map = Robolectric.buildActivity(MapActivity2.class, intent).setup().get();
        assertFalse(map.isFinishing());
    }

    @Test
    public void homeTabShowsBannersAndRotatesTheMessages() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertBannersAndTicker(activity);
    }

    @Test
    public void tileHomeShowsBannersAndMessages() {
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        assertBannersAndTicker(controller.get());
        // After a restart the ticker text is blanked by hand, and both messages must come round
        // again, which shows the rotation keeps running after resume.
        controller.pause().stop().restart().start().resume();
        TextView msg1 = controller.get().findViewById(R.id.msg1);
        msg1.setText("");
        waitFor(() -> msg1.getText().toString().equals("[官网推送] 下沙通知第1期"));
        waitFor(() -> msg1.getText().toString().equals("[官网推送] 下沙通知第2期"));
    }

    /**
     * Checks shared by both home layouts: three page dots, a loaded first banner image, the ticker
     * showing message 1 and then message 2, and a visible message centre.
     */
    private static void assertBannersAndTicker(Activity activity) {
        // dot_contain may not exist yet when polling starts, so null is checked before its
        // children are counted.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.dot_contain)) != null
                && ((ViewGroup) activity.findViewById(R.id.dot_contain)).getChildCount() == 3);
        ViewGroup pager = activity.findViewById(R.id.contentPager);
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        TextView msg1 = activity.findViewById(R.id.msg1);
        waitFor(() -> msg1.getText().toString().equals("[官网推送] 下沙通知第1期"));
        waitFor(() -> msg1.getText().toString().equals("[官网推送] 下沙通知第2期"));
        assertTrue(activity.findViewById(R.id.msgcenter).isShown());
    }
}
