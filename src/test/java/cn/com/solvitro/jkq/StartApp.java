/*
 * A single Robolectric test that opens one screen: it chooses the intent, grants every permission
 * the manifest requests, optionally runs the launcher first, builds the chosen activity, lets it
 * run for about three seconds and then dumps the visible view tree and a PNG capture. print walks
 * the tree depth first, so its output lines follow the views' nesting.
 */
package cn.com.solvitro.jkq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: Robolectric is its host here. The stand-in server runs, the launcher (or the
 * activity named by -Dactivity=...) opens, its views and texts are printed and a screenshot is
 * saved as target/screen.png. Not part of the test suite: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // An empty property opens the launcher; otherwise give a full class name in the app, such
        // as -Dactivity=cn.com.solvitro.jkq.mycenter.SettingActivity.
        String name = System.getProperty("activity", "");
        // putExtras with an empty Bundle makes getIntent().getExtras() non-null for a screen that
        // is opened directly.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.com.solvitro.jkq")
                : new Intent().setClassName("cn.com.solvitro.jkq", name).putExtras(new Bundle());
        // The user has allowed what the manifest asks for.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo("cn.com.solvitro.jkq", PackageManager.GET_PERMISSIONS).requestedPermissions);
        if (!name.isEmpty()) {
            // The app starts at its launcher, which loads the start-up data, then opens the screen.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.com.solvitro.jkq");
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            // The target screen is built only once mRegionPathGeo is set, so it finds the start-up
            // data already in place.
            waitFor(() -> SoftApplication.mRegionPathGeo != null);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // For three seconds of wall-clock time each pass settles pending work and draws into a
        // throwaway bitmap, so results that arrive meanwhile are drawn before the final capture.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            settle();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Ids whose top byte is 0x7f are the app's own resources and have entry names (0x7f0a0012
        // >>> 24 is 0x7f); others, such as generated view ids, are printed without a name.
        String id = (view.getId() >>> 24) != 0x7f ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // An anonymous class has an empty simple name, so its superclass is named instead.
        Class<?> type = view.getClass().isAnonymousClass() ? view.getClass().getSuperclass() : view.getClass();
        System.out.println(indent + type.getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
