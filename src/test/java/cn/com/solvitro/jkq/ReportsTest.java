/*
 * Robolectric tests of reporting a problem, browsing one's report history, the online report flow
 * and the live square, run against the AppTestBase server. The user id written to LoginPreference
 * decides who is logged in: u1 already has cases on the server, u2 makes fresh submissions, and an
 * empty id means logged out. Each flow is walked screen by screen. The intent an activity starts
 * is read from its shadow and used to build the next screen, and results travel back through
 * receiveResult. Server records and uploaded bytes are checked directly, and
 * serverReachable(false) shows lists emptying when a request fails.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.solvitro.jkq.main.MainActivity;
import cn.com.solvitro.jkq.main.square.LiveSquareActivity;
import cn.com.solvitro.jkq.main.view.MultiePreViewActivity;
import cn.com.solvitro.jkq.personsquare.AddProblemActivity;
import cn.com.solvitro.jkq.personsquare.HistoryActivity;
import cn.com.solvitro.jkq.personsquare.HistoryInfoActivity;
import cn.com.solvitro.jkq.personsquare.PeopleHistoryActivity;
import cn.com.solvitro.jkq.personsquare.PeopleHistoryInfoActivity;
import cn.com.solvitro.jkq.personsquare.PeopleOnlineActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;

import com.google.gson.JsonObject;
import com.solvitro.android.fastdevframework.view.RecycleView_Refrush_More.Refrush_More_RecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Report a problem, the report history, online reports and the square. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestBase {

    /**
     * Writing the id is all it takes to log in; an empty id leaves the home screen asking for a
     * login.
     */
    private static void logIn(String id) {
        new LoginPreference(RuntimeEnvironment.getApplication()).setLoginPreferenceUseid(id);
    }

    /**
     * The case list is the first child of caselistline, a Refrush_More_RecycleView whose inner
     * RecyclerView holds the rows.
     */
    private static RecyclerView rows(Activity activity) {
        ViewGroup line = activity.findViewById(R.id.caselistline);
        return ((Refrush_More_RecycleView) line.getChildAt(0)).getRecyclerView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Answers the picture request from addpic with a file URI to a 4×4 PNG of the given colour,
     * written to the cache directory. Each call adds one picture.
     */
    private static void pickPicture(Activity activity, int color) throws Exception {
        activity.findViewById(R.id.addpic).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        File picture = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(picture.toPath(), standin.StandInServer.png(4, 4, color));
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static Activity openReportFromHome() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.burst_btn).performClick();
        ShadowActivity.IntentForResult report = Shadows.shadowOf(home).getNextStartedActivityForResult();
        // The report screen must be started for a result with request code 2.
        assertEquals(2, report.requestCode);
        return Robolectric.buildActivity(AddProblemActivity.class, report.intent).setup().get();
    }

    @Test
    public void reportWithTwoPicturesShowsInTheHistoryWithThem() throws Exception {
        logIn("u2");
        Activity report = openReportFromHome();
        pickPicture(report, 0xFFFF0000);
        pickPicture(report, 0xFF00FF00);
        assertEquals(2, ((GridView) report.findViewById(R.id.picgrid)).getAdapter().getCount());
        ((EditText) report.findViewById(R.id.problemdesc)).setText("路面塌陷");
        findByText(report.getWindow().getDecorView(), "提交").performClick();
        waitFor(report::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(report).getResultCode());
        // The first stored case holds the description and the uploaded files in pick order, so
        // files[1] must be the bytes of the green picture.
        JsonObject stored = server.cases().get(0);
        assertEquals("路面塌陷", stored.getAsJsonObject("mEvent").get("eventdesc").getAsString());
        String second = stored.getAsJsonArray("files").get(1).getAsJsonObject().get("newpath").getAsString();
        assertArrayEquals(standin.StandInServer.png(4, 4, 0xFF00FF00), server.uploaded(second));

        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rows = rows(history);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("问题:路面塌陷", text(rows.getChildAt(0), R.id.desc));
        waitFor(() -> "1".equals(((TextView) history.findViewById(R.id.reportNum)).getText().toString()));
        rows.getChildAt(0).performClick();
        Intent detail = nextStarted(history);
        Activity info = Robolectric.buildActivity(HistoryInfoActivity.class, detail).setup().get();
        // A newly filed case is shown in the unprocessed state.
        assertEquals("未处理", text(info.getWindow().getDecorView(), R.id.casestate));
        GridView grid = info.findViewById(R.id.imggrid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Clicking position 1 must open the preview at position 1 with both picture paths.
        grid.performItemClick(grid, 1, 1);
        Intent preview = nextStarted(info);
        assertEquals(MultiePreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra("pics").size());
        assertEquals(1, preview.getIntExtra("position", 0));
        Robolectric.buildActivity(MultiePreViewActivity.class, preview).setup();
    }

    @Test
    public void reportNeedsADescriptionAndTheHomeButtonNeedsALogin() {
        logIn("u2");
        Activity report = openReportFromHome();
        // Submitting with an empty description stops with a toast that asks for one.
        findByText(report.getWindow().getDecorView(), "提交").performClick();
        assertEquals("请填写问题描述", toast());
        // With an empty id, the report button shows a please-log-in dialog and starts no activity.
        logIn("");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.burst_btn).performClick();
        assertTrue(findByText(latestDialog().getWindow().getDecorView(), "请先登录") != null);
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void historyFiltersByStateAndSearchesByTaskCode() {
        logIn("u1");
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rows = rows(history);
        waitFor(() -> rows.getChildCount() == 3);
        history.findViewById(R.id.state).performClick();
        NumberPicker wheel = (NumberPicker) findByClass(latestDialog().getWindow().getDecorView(), NumberPicker.class);
        // Wheel value 3 selects the completed state. Only one of u1's three cases is in that
        // state, and it carries a reply.
        wheel.setValue(3);
        clickDialogButton("确定");
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("已完成", text(history.getWindow().getDecorView(), R.id.state));
        assertEquals("回复:已修复", text(rows.getChildAt(0), R.id.replytv));
        ((EditText) history.findViewById(R.id.searchcase)).setText("T20261202");
        history.findViewById(R.id.querybtn).performClick();
        waitFor(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.taskcode).equals("T20261202"));
        // With the server unreachable, the query shows a new toast and leaves no rows.
        serverReachable(false);
        waitForNewToast(history.findViewById(R.id.querybtn)::performClick);
        assertEquals(0, rows.getChildCount());
    }

    /**
     * Depth-first search in child order. It returns the root itself if it matches, otherwise the
     * first matching descendant, or null when nothing matches.
     */
    private static View findByClass(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByClass(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlineReportShowsInItsHistory() {
        logIn("u2");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.people_btn).performClick();
        Activity online = Robolectric.buildActivity(PeopleOnlineActivity.class, nextStarted(home)).setup().get();
        ((EditText) online.findViewById(R.id.problemdesc)).setText("夜间噪音");
        findByText(online.getWindow().getDecorView(), "提交").performClick();
        assertEquals("请填写标题", toast());
        ((EditText) online.findViewById(R.id.problemtitle)).setText("噪音扰民");
        findByText(online.getWindow().getDecorView(), "提交").performClick();
        waitFor(online::isFinishing);
        assertEquals("噪音扰民", server.oacases().get(0).getAsJsonObject("mEvent").get("title").getAsString());

        Activity history = Robolectric.buildActivity(PeopleHistoryActivity.class).setup().get();
        RecyclerView rows = rows(history);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("1", text(history.getWindow().getDecorView(), R.id.reportNum));
        rows.getChildAt(0).performClick();
        Activity info = Robolectric.buildActivity(PeopleHistoryInfoActivity.class, nextStarted(history)).setup().get();
        assertEquals("噪音扰民", text(info.getWindow().getDecorView(), R.id.infoTitle));
        // A newly submitted online report shows the submitted state.
        assertEquals("提交", text(info.getWindow().getDecorView(), R.id.casestate));
    }

    @Test
    public void onlineReportDetailListsAttachmentsThatAreNoPictures() {
        logIn("u1");
        Activity history = Robolectric.buildActivity(PeopleHistoryActivity.class).setup().get();
        RecyclerView rows = rows(history);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Activity info = Robolectric.buildActivity(PeopleHistoryInfoActivity.class, nextStarted(history)).setup().get();
        ListView files = info.findViewById(R.id.listView);
        assertEquals(1, files.getAdapter().getCount());
        // u1's online case has one attachment that is not a picture, and the list shows it by file
        // name.
        assertEquals("oa1_note.doc", text(files.getAdapter().getView(0, null, files), R.id.path));
        assertEquals("办结", text(info.getWindow().getDecorView(), R.id.casestate));
        assertTrue(info.findViewById(R.id.replyline).isShown());
        // After the server is cut, filtering by state again must show an error toast and clear the
        // list.
        serverReachable(false);
        history.findViewById(R.id.state).performClick();
        waitForNewToast(() -> clickDialogButton("确定"));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void squarePagesRefreshesCountsAndLikes() {
        logIn("u1");
        Activity square = Robolectric.buildActivity(LiveSquareActivity.class).setup().get();
        ViewGroup line = square.findViewById(R.id.listline);
        Refrush_More_RecycleView list = (Refrush_More_RecycleView) line.getChildAt(0);
        RecyclerView rows = list.getRecyclerView();
        // The first load gives 11 rows. Clicking index 10, the last row, loads one more, so a
        // twelfth row appears with user 居民12.
        waitFor(() -> rows.getChildCount() == 11);
        waitFor(() -> "3".equals(((cn.com.solvitro.jkq.main.view.SquareCountDisplay) square.findViewById(R.id.allcase)).getCount().getText().toString()));
        assertEquals("1", ((cn.com.solvitro.jkq.main.view.SquareCountDisplay) square.findViewById(R.id.noncase)).getCount().getText().toString());
        // Row 0 shows single media and row 2 a picture grid, so both row layouts are exercised.
        assertTrue(rows.getChildAt(0).findViewById(R.id.signalMedia).isShown());
        assertTrue(rows.getChildAt(2).findViewById(R.id.imggrid).isShown());
        rows.getChildAt(10).performClick();
        waitFor(() -> rows.getChildCount() == 12);
        assertEquals("居民12", text(rows.getChildAt(11), R.id.username));

        List<JsonObject> posts = server.square();
        // The server keeps the like count as a string, so it is parsed before and after the like.
        int before = Integer.parseInt(posts.get(0).get("likecount").getAsString());
        rows.getChildAt(0).findViewById(R.id.likecount).performClick();
        waitForToast("点赞成功");
        assertEquals(before + 1, Integer.parseInt(posts.get(0).get("likecount").getAsString()));

        // A pull from y 10 down to y 300 on the list's first child triggers a refresh, which must
        // bring the list back to the first page of 11 rows.
        View swipe = list.getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 50, 300, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 50, 300, 0));
        waitFor(() -> rows.getChildCount() == 11);
    }
}
