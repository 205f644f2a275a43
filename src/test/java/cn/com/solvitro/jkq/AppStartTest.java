/*
 * Starts the app the way a launcher would and checks the home screen: two tabs labelled through
 * their custom views, the home content showing, and a tap on the second tab swapping in the
 * settings content.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsHomeAndSettingTabs() throws Exception {
        // The launcher activity comes from the package's launch intent, so the test follows
        // whatever the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.com.solvitro.jkq");
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idles the main looper so that work posted during setup has run before anything is
        // checked.
        ShadowLooper.idleMainLooper();

        TabLayout tabs = ((com.solvitro.android.fastdevframework.view.tablayout.TablayoutWithNoScrollViewPager)
                activity.findViewById(R.id.tablayoutwithpager)).getTableLayout();
        assertEquals(2, tabs.getTabCount());
        assertEquals("主页", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_textview)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_textview)).getText().toString());
        assertTrue(activity.findViewById(R.id.burst_btn).isShown());

        // The pager in this layout ignores swipes, so clicking the tab's custom view is how the
        // page changes.
        tabs.getTabAt(1).getCustomView().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.mysetting).isShown());
        assertTrue(!activity.findViewById(R.id.burst_btn).isShown());
    }
}
