/*
 * Robolectric tests that build SettingActivity, click one entry and check the resulting views,
 * started intent, dialog, toast, downloaded file or request on the base class's local server.
 * Logged-in state comes only from what logIn writes to LoginPreference before the activity is
 * built. Robolectric only records the activities an activity starts, so the feedback and messages
 * tests build the next activity from the captured intent themselves.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solvitro.jkq.feedback.FeedbackActivity;
import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.mycenter.SettingActivity;
import cn.com.solvitro.jkq.mymessage.MessageInfoActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;

import com.solvitro.android.fastdevframework.tools.SdcardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The settings page: user line, update check, share, feedback and my messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Writes a user id, name, phone and the given icon URL; the name 张三 is what
     * loggedInShowsNameAndIcon expects to see on screen.
     */
    private static void logIn(String icon) {
        LoginPreference preference = new LoginPreference(RuntimeEnvironment.getApplication());
        preference.setLoginPreferenceUseid("u1");
        preference.setLoginPreferenceUsername("张三");
        preference.setLoginPreferenceUserPhone("13800000000");
        preference.setLoginPreferenceUseIcon(icon);
    }

    @Test
    public void loggedOutShowsTheLoginButtonWhichOpensLogin() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        // isShown also needs every ancestor to be visible, so these checks show which of the two
        // blocks the logged-out layout reveals.
        assertTrue(settings.findViewById(R.id.tologinbtn).isShown());
        assertTrue(!settings.findViewById(R.id.userlinelayout).isShown());
        settings.findViewById(R.id.tologinbtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void loggedInShowsNameAndIcon() {
        // The icon URL points at the test server's own port, so loading the picture shows up in
        // that server's request log.
        logIn("http://127.0.0.1:" + server.port() + "/jkqservice/files/face.png");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        assertEquals("张三", ((TextView) settings.findViewById(R.id.username)).getText().toString());
        assertTrue(!settings.findViewById(R.id.tologinbtn).isShown());
        // The picture is fetched in the background, so the request log is polled for it rather
        // than checked right away.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("/jkqservice/files/face.png")));
    }

    @Test
    public void updateCheckShowsTheNewVersion() {
        // A 4096-byte empty apk is offered; the same size is what temp.apk must reach once the
        // download ends.
        server.hold("jkq_1.1.apk", new byte[4096]);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        Activity settings = controller.get();
        settings.findViewById(R.id.update).performClick();
        waitFor(() -> latestDialog() != null && findByText(latestDialog().getWindow().getDecorView(), "最新版本号:  V1.1") != null);
        clickDialogButton("下载");
        // The activity is torn down right after 下载 is clicked, so the download must finish without
        // it, and afterwards it must not have started any intent.
        controller.pause().stop().destroy();
        waitFor(() -> new File(SdcardInfo.File_Download, "temp.apk").length() == 4096);
        settle();
        assertNull(nextStarted(settings));
    }

    @Test
    public void shareHandsTheLinkToTheShareChooser() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the intent being shared in EXTRA_INTENT; only that intent's text is
        // checked, for the apk name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("xiasha_smt.apk"));
    }

    @Test
    public void feedbackIsSentToTheServer() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.callservice).performClick();
        Intent intent = nextStarted(settings);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        findByText(feedback.getWindow().getDecorView(), "提交").performClick();
        assertEquals("请填写反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.feedbackcontent)).setText("路灯太暗");
        findByText(feedback.getWindow().getDecorView(), "提交").performClick();
        waitForToast("反馈成功");
        // The newest record is taken from the end of the server's list, read as JSON with the
        // typed text under eventdesc.
        assertEquals("路灯太暗", server.feedbacks().get(server.feedbacks().size() - 1).get("eventdesc").getAsString());
    }

    @Test
    public void myMessagesListsTheServersMessages() {
        logIn("");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mymsg).performClick();
        Intent intent = nextStarted(settings);
        assertEquals(MessageInfoActivity.class.getName(), intent.getComponent().getClassName());
        Activity messages = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
        android.widget.ListView list = messages.findViewById(R.id.msglist);
        // Rows arrive asynchronously, so the adapter count is polled until all 12 messages from
        // the server are in.
        waitFor(() -> list.getAdapter().getCount() == 12);
        // getView with a null convertView builds a fresh first row, so its title can be read
        // without the list being laid out.
        assertEquals("下沙通知第1期", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msgtitle)).getText().toString());
    }
}
