/*
 * Base for the app's Robolectric tests: one local server per test class, and before every test the
 * app's server and media addresses and the map SDK's service table are pointed at it. Because
 * replies come from other threads, the helpers pump the main looper in a loop until a condition
 * holds; the rest find views, toasts, dialogs and started intents through Robolectric shadows.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solvitro.jkq.sharedpreference.ServerPreference;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.core.MapSettingsShareData;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.Utils.UtilsFolder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server and points the app at it, as a device's settings would. */
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // Runs before every test, so a port changed by serverReachable(false) in an earlier test
        // is reset.
        ServerPreference preference = new ServerPreference(RuntimeEnvironment.getApplication());
        preference.setServer_ip("127.0.0.1");
        preference.setServer_port(String.valueOf(server.port()));
        preference.setMedia_ip("127.0.0.1");
        preference.setMedia_port(String.valueOf(server.port()));
        pointMapServicesAtServer();
    }

    /** Points the app's service requests at a closed port, as when the network fails, or back here. */
    protected static void serverReachable(boolean reachable) {
        int port = server.port();
        if (!reachable) {
            // Port 0 gets a free port from the system; the socket closes at the end of the try,
            // leaving a port nothing listens on. Only the service port changes; the media port
            // stays.
            try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
                port = closed.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        new ServerPreference(RuntimeEnvironment.getApplication()).setServer_port(String.valueOf(port));
    }

    /** Runs the action and waits for the toast it leads to, such as a failed request's. */
    protected static void waitForNewToast(Runnable action) {
        // Counting toasts rather than comparing text still works when the new toast repeats the
        // latest one's text.
        int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
    }

    /** The map SDK's service-URL table (a file in its cache folder) names this server's geocoder. */
    private static void pointMapServicesAtServer() {
        Context app = RuntimeEnvironment.getApplication();
        // The SDK is given the application and the key before its cache path is asked for; mkdirs
        // makes sure the folder exists before the table is written.
        MapSettingsShareData.SetMainActivity(app);
        MapSettingsShareData.SetSDKVersion(MapView.API_KEY);
        File table = new File(UtilsFolder.getCachePath(app) + LoadServicesURL.JSON_FILE_NAME);
        table.getParentFile().mkdirs();
        try {
            Files.write(table.toPath(), server.mapServiceTable().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Waits at most about 10 seconds: each round idles the main looper for 20 ms of simulated
        // time, checks the condition, fails with timed out past the deadline, then sleeps 20 ms of
        // real time so other threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void settle() {
        // Keeps running the main looper's posted tasks for 300 ms of real time, with no condition
        // to stop earlier.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Compares only the latest toast's text, so it returns at once if that text is already showing
     * from an earlier step.
     */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off the shadow's queue; the result is null when
        // none is left.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the dialog button with the given text. */
    protected static void clickDialogButton(String text) {
        View button = findByText(latestDialog().getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
        // Idling after the click lets whatever the click posted run before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, parent before children; returns the first TextView, or subclass such as Button,
     * whose text equals the given string, or null.
     */
    protected static View findByText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
