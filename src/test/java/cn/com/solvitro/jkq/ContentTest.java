/*
 * Robolectric tests of the content screens against the local server: paged news and video lists
 * with load-more, failure and pull-to-refresh, the video network check, the official and smart
 * service screens, the service web page and its JavaScript bridge, the tile home with its login
 * gate, and screens built straight from an activity. Lists are read through the RecyclerView
 * inside Refrush_More_RecycleView, and network loss is simulated both by pointing requests at a
 * closed port and by setting the shadow connectivity state.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.solvitro.jkq.main.Main2Activity;
import cn.com.solvitro.jkq.main.service.IslandUrlActivity;
import cn.com.solvitro.jkq.main.service.ServiceListActivity;
import cn.com.solvitro.jkq.main.service.SmartServiceActivity;
import cn.com.solvitro.jkq.main.shuduxiasha.ShuduActivity;
import cn.com.solvitro.jkq.main.square.LiveSquareActivity;
import cn.com.solvitro.jkq.main.xiashamsg.MsgInfoActivity;
import cn.com.solvitro.jkq.main.xiashamsg.VideoPlayActivity;
import cn.com.solvitro.jkq.main.zhiyuan.ZhiyuanActivity;
import cn.com.solvitro.jkq.main.zhiyuan.ZhiyuaninfoActivity;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.mycenter.SettingActivity;
import cn.com.solvitro.jkq.officialservice.OfficialServiceActivity;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;

import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;
import com.solvitro.android.fastdevframework.view.tablayout.TablayoutWithViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

/** News and videos, official and smart services, the tile home and the screens started directly. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTestBase {

    /**
     * Class name of the next started activity, or null when nothing was started; the intent is
     * taken off the queue.
     */
    private static String started(Activity activity) {
        Intent intent = nextStarted(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Drags 390 pixels down on the list's first child over 150 ms (down at y 10, moves to 200 and
     * 400, up at 400) so it receives a pull-to-refresh gesture.
     */
    private static void pullDown(Refrush_More_RecycleView list) {
        View swipe = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * position is an index among the attached child views, which matches the row order here while
     * the list is scrolled to the top.
     */
    private static String rowText(RecyclerView rows, int position, int id) {
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void newsPagesRefreshesAndOpensAnItem() {
        Activity activity = Robolectric.buildActivity(MsgInfoActivity.class).setup().get();
        Refrush_More_RecycleView list = activity.findViewById(R.id.newslist);
        RecyclerView rows = list.getRecyclerView();
        // The first page gives 11 children: 10 news rows plus the 加载更多 footer at index 10.
        waitFor(() -> rows.getChildCount() == 11);
        assertEquals("下沙新闻1", rowText(rows, 0, R.id.newstitle));
        assertEquals("加载更多", ((TextView) rows.getChildAt(10)).getText().toString());
        // With requests sent to a closed port, tapping the footer must only produce a toast; the
        // same tap then succeeds once the port is restored.
        serverReachable(false);
        waitForNewToast(rows.getChildAt(10)::performClick);
        serverReachable(true);
        rows.getChildAt(10).performClick();
        // 13 children after load-more means the second page added 2 rows (12 rows plus the
        // footer), the last titled 下沙新闻13.
        waitFor(() -> rows.getChildCount() == 13);
        assertEquals("下沙新闻13", rowText(rows, 12, R.id.newstitle));
        pullDown(list);
        // Pull-to-refresh reloads only the first page, so the count drops back to 11.
        waitFor(() -> rows.getChildCount() == 11);
        // Child 2 is the third news item, so the opened page carries its title and the WebView
        // loads the url from the same intent.
        rows.getChildAt(2).performClick();
        Intent page = nextStarted(activity);
        assertEquals(IslandUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("下沙新闻3", page.getStringExtra("title"));
        Activity web = Robolectric.buildActivity(IslandUrlActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network to a connected one of the given type, or to none when not
        // connected.
        Shadows.shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void videoTabAsksBeforeUsingMobileData() {
        Activity activity = Robolectric.buildActivity(MsgInfoActivity.class).setup().get();
        TabLayout tabs = ((TablayoutWithViewPager) activity.findViewById(R.id.msgrootlayout)).getTableLayout();
        // The message screen's second tab holds the video list; waiting also for isShown makes
        // sure that page is visible.
        tabs.getTabAt(1).getCustomView().performClick();
        RecyclerView rows = ((Refrush_More_RecycleView) activity.findViewById(R.id.videolist)).getRecyclerView();
        waitFor(() -> rows.getChildCount() == 11 && rows.isShown());
        assertEquals("下沙视频1", rowText(rows, 0, R.id.videotitle));
        serverReachable(false);
        waitForNewToast(rows.getChildAt(10)::performClick);
        serverReachable(true);
        rows.getChildAt(10).performClick();
        // The child count stays 11 after loading more; the wait ends once child 10 has a video
        // title instead of being the footer.
        waitFor(() -> rows.getChildCount() == 11 && rows.getChildAt(10).findViewById(R.id.videotitle) != null);
        assertEquals("下沙视频11", rowText(rows, 10, R.id.videotitle));

        // Wi-Fi plays at once, mobile data needs the 执意播放 confirmation first, and with no network
        // only the 网络异常 toast appears.
        network(ConnectivityManager.TYPE_WIFI, true);
        rows.getChildAt(0).performClick();
        assertEquals(IslandUrlActivity.class.getName(), started(activity));

        network(ConnectivityManager.TYPE_MOBILE, true);
        rows.getChildAt(1).performClick();
        assertNull(nextStarted(activity));
        clickDialogButton("执意播放");
        assertEquals(IslandUrlActivity.class.getName(), started(activity));

        network(0, false);
        rows.getChildAt(1).performClick();
        assertEquals("网络异常", toast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void officialServiceTilesOpenTheirPages() {
        Activity activity = Robolectric.buildActivity(OfficialServiceActivity.class).setup().get();
        // The official-service tile passes a fixed title and booking URL to the page it opens.
        activity.findViewById(R.id.yynh).performClick();
        Intent page = nextStarted(activity);
        assertEquals("预约拿号", page.getStringExtra("title"));
        assertEquals("http://booking.service.example/wap_forindex.html", page.getStringExtra("url"));
    }

    @Test
    public void smartServiceShowsTheWeatherAndOpensItsTiles() {
        Activity activity = Robolectric.buildActivity(SmartServiceActivity.class).setup().get();
        TextView tomorrow = activity.findViewById(R.id.tomorrowwether);
        // The weather arrives from the server on another thread, so the test waits for the
        // tomorrow line before reading the others.
        waitFor(() -> tomorrow.getText().length() > 0);
        assertEquals("明天:小雨 11°C / 5°C", tomorrow.getText().toString());
        assertEquals("多云", ((TextView) activity.findViewById(R.id.wether)).getText().toString());
        assertEquals("62  空气质量 良", ((TextView) activity.findViewById(R.id.level)).getText().toString());
        // Indexed by Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday, index 0 unused): Monday gives
        // 1、9 and Friday 0、5, and the weekend has no restriction line.
        String[] restrictions = {"", "", "今日限行尾号:1、9", "今日限行尾号:2、8", "今日限行尾号:3、7", "今日限行尾号:4、6", "今日限行尾号:0、5", ""};
        String restriction = restrictions[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK)];
        // The newline joins the two parts only when a restriction exists; on a Sunday the text is
        // just the dressing index.
        assertEquals(restriction + (restriction.isEmpty() ? "" : "\n") + "穿衣指数:较冷",
                ((TextView) activity.findViewById(R.id.weekstop)).getText().toString());

        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getChildCount());
        assertFalse(grid.getChildAt(0).findViewById(R.id.mask).isShown());
        // Tiles 0 and 2 open the service list as non-business and business; each read uses the
        // opposite default so a missing extra fails.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent list = nextStarted(activity);
        assertEquals(ServiceListActivity.class.getName(), list.getComponent().getClassName());
        assertFalse(list.getBooleanExtra("isbusiness", true));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue(nextStarted(activity).getBooleanExtra("isbusiness", false));
        // Tile 1 asks before calling and then starts ACTION_CALL to tel:114.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        clickDialogButton("确定");
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:114", call.getDataString());
    }

    @Test
    public void serviceListLoadsTheServersPageAndItsBridgeOpensLinks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class).putExtra("isbusiness", true);
        Activity activity = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
        android.webkit.WebView web = activity.findViewById(R.id.webview);
        // The isbusiness extra picks business.html under the server's jkqservice path.
        assertEquals("http://127.0.0.1:" + server.port() + "/jkqservice/business.html", Shadows.shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript bridge is registered as Android and its method is called through
        // reflection by name.
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("Android");
        Method open = bridge.getClass().getMethod("openActivity", String.class, String.class);
        // The second argument is a title and a link joined by @#@; the ftp link starts nothing,
        // while the http one opens the web page with the part before @#@ as its title.
        open.invoke(bridge, "1", "商铺@#@ftp://example/x");
        assertNull(nextStarted(activity));
        open.invoke(bridge, "1", "商铺@#@http://127.0.0.1/shop.html");
        Intent page = nextStarted(activity);
        assertEquals(IslandUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("商铺", page.getStringExtra("title"));
    }

    @Test
    public void tileHomeOpensItsScreensAndGatesTheReport() {
        Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        int[] tiles = {R.id.xsbslayout, R.id.bmfwlayout, R.id.mqlxlayout, R.id.xszxlayout, R.id.selfsetting};
        Class<?>[] screens = {OfficialServiceActivity.class, SmartServiceActivity.class, LiveSquareActivity.class,
                MsgInfoActivity.class, SettingActivity.class};
        // Each of the five tiles, clicked in turn, must start the screen at the same index.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
        // Without a stored user id the report tile asks the user to log in; with one it opens the
        // report screen directly.
        home.findViewById(R.id.wybl).performClick();
        clickDialogButton("登录");
        assertEquals(LoginActivity.class.getName(), started(home));
        new LoginPreference(home).setLoginPreferenceUseid("u1");
        home.findViewById(R.id.wybl).performClick();
        assertEquals(AddProblemActivity.class.getName(), started(home));
    }

    @Test
    public void screensStartedDirectlyShowTheirContent() {
        Activity shudu = Robolectric.buildActivity(ShuduActivity.class).setup().get();
        RecyclerView topics = ((Refrush_More_RecycleView) shudu.findViewById(R.id.shudulist)).getRecyclerView();
        // The topic list is filled during setup, with no waiting, and has exactly two rows.
        assertEquals("环境专题", rowText(topics, 1, R.id.newstitle));
        assertEquals(2, topics.getChildCount());
        topics.getChildAt(1).performClick();
        assertEquals(IslandUrlActivity.class.getName(), started(shudu));

        Activity zhiyuan = Robolectric.buildActivity(ZhiyuanActivity.class).setup().get();
        RecyclerView events = ((Refrush_More_RecycleView) zhiyuan.findViewById(R.id.zhiyuanlist)).getRecyclerView();
        assertEquals("超级马拉松", rowText(events, 0, R.id.title));
        events.getChildAt(0).performClick();
        Intent info = nextStarted(zhiyuan);
        assertEquals(ZhiyuaninfoActivity.class.getName(), info.getComponent().getClassName());
        // Only checks that the detail screen starts with the intent the list produced.
        Robolectric.buildActivity(ZhiyuaninfoActivity.class, info).setup();

        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("url", "http://127.0.0.1/v.mp4");
        Activity player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        // The player must hand the url extra straight to its VideoView.
        assertEquals("http://127.0.0.1/v.mp4", Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.vv_video)).getVideoURIString());
    }
}
