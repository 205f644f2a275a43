/*
 * Robolectric tests of the account screens against the local server: login and its field checks,
 * registering and resetting a password with an SMS code, the profile list with masked values and
 * logout, editing the name, and changing the avatar. Helpers build each activity fully set up,
 * fill fields by id and click the button; server replies come on other threads, so results are
 * awaited with waitFor or waitForToast.
 */
package cn.com.solvitro.jkq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.jkq.login.LoginActivity;
import cn.com.solvitro.jkq.login.RegisterActivity;
import cn.com.solvitro.jkq.mycenter.ChangeInfoActivity;
import cn.com.solvitro.jkq.mycenter.MycenterActivity;
import cn.com.solvitro.jkq.mycenter.SignalPicActivity;
import cn.com.solvitro.jkq.mycenter.UploadUserIconActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Log in, register, reset the password, the profile, one field and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * A fresh LoginPreference on the application context, read after each action to see what the
     * app stored.
     */
    private static LoginPreference preference() {
        return new LoginPreference(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns right after the click, without waiting, so each caller picks what to wait for: the
     * activity finishing, a toast, or a field error.
     */
    private static Activity login(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.userpwd)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        return login;
    }

    /**
     * Fills the four form fields (phone, code, password, password again) and presses the confirm
     * button.
     */
    private static void fillRegister(Activity register, String phone, String code, String password, String again) {
        ((EditText) register.findViewById(R.id.username)).setText(phone);
        ((EditText) register.findViewById(R.id.yzm)).setText(code);
        ((EditText) register.findViewById(R.id.newpwd)).setText(password);
        ((EditText) register.findViewById(R.id.agnewpwd)).setText(again);
        register.findViewById(R.id.okbtn).performClick();
    }

    /**
     * The type extra picks the mode: the tests below pass 1 to register and 2 to reset a password,
     * which also relabels the confirm button.
     */
    private static Activity openRegister(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /**
     * Requests a code and waits for the sent toast; the button must be disabled right after, and
     * the code is read from the server's record for that phone, not from the UI.
     */
    private static String requestCode(Activity register, String phone) {
        ((EditText) register.findViewById(R.id.username)).setText(phone);
        register.findViewById(R.id.getMsg).performClick();
        waitForToast("验证码已发送");
        assertFalse(register.findViewById(R.id.getMsg).isEnabled());
        return server.codeFor(phone);
    }

    @Test
    public void loginStoresTheUserAndReturnsOk() {
        Activity login = login("13800000000", "123456");
        waitFor(login::isFinishing);
        // A successful login finishes the activity with RESULT_OK and stores the id, name, sex, ID
        // number and a last-login value.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals("u1", preference().getLoginPreferenceUseid());
        assertEquals("张三", preference().getLoginPreferenceUsername());
        assertEquals("男", preference().getLoginPreferenceSexType());
        assertEquals("330102199001011234", preference().getLoginPreferenceID());
        assertFalse(preference().getLoginPreferenceLastlogin().isEmpty());
        // Mode 0 is MODE_PRIVATE; every stored value in userinfo is scanned to make sure the plain
        // password is not among them.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getAll().containsValue("123456"));
    }

    @Test
    public void loginChecksItsFieldsAndShowsARefusal() {
        // Each call builds a new LoginActivity; empty or malformed fields are rejected locally, so
        // their TextInputLayout errors are checked without waiting.
        Activity login = login("", "123456");
        assertEquals("手机号码不能为空", ((TextInputLayout) login.findViewById(R.id.usernameinput)).getError().toString());
        login = login("13800000000", "");
        assertEquals("密码不能为空", ((TextInputLayout) login.findViewById(R.id.userpwdinput)).getError().toString());
        login = login("12345", "123456");
        assertEquals("手机号码不正确", ((TextInputLayout) login.findViewById(R.id.usernameinput)).getError().toString());
        // Only this case reaches the server; the refusal arrives as a toast and the screen stays
        // open.
        login = login("13800000000", "wrong1");
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithTheSmsCode() {
        Activity register = openRegister("1");
        String code = requestCode(register, "13900000001");
        // A confirmation that differs in one character is caught before any request, with the
        // error on the second password field.
        fillRegister(register, "13900000001", code, "abc123", "abc124");
        assertEquals("二次输入密码不一致", ((TextInputLayout) register.findViewById(R.id.agnewpwdinput)).getError().toString());
        // Picks a code sure to differ from the real one: 111111 when the server issued 000000,
        // otherwise 000000.
        fillRegister(register, "13900000001", code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        waitForToast("验证码错误");
        fillRegister(register, "13900000001", code, "abc123", "abc123");
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // After registering, the stored user id is the one the server assigned, and the server
        // keeps the chosen password.
        assertEquals(server.user("13900000001").get("id").getAsString(), preference().getLoginPreferenceUseid());
        assertEquals("abc123", server.user("13900000001").get("password").getAsString());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        Activity reset = openRegister("2");
        assertEquals("确认修改", ((Button) reset.findViewById(R.id.okbtn)).getText().toString());
        String code = requestCode(reset, "13800000001");
        fillRegister(reset, "13800000001", code, "newpwd1", "newpwd1");
        waitForToast("密码修改成功");
        // The old password must now be refused; only the new one logs in, as user u2.
        login("13800000001", "654321");
        waitForToast("用户名或密码错误");
        Activity login = login("13800000001", "newpwd1");
        waitFor(login::isFinishing);
        assertEquals("u2", preference().getLoginPreferenceUseid());
    }

    /**
     * Logs in and blocks until the login screen finishes, so the preferences hold that user before
     * the next step.
     */
    private static void loggedInAs(String phone, String password) {
        waitFor(login(phone, password)::isFinishing);
    }

    @Test
    public void profileShowsMaskedFieldsAndLogsOut() {
        loggedInAs("13800000000", "123456");
        Activity center = Robolectric.buildActivity(MycenterActivity.class).setup().get();
        ListView rows = center.findViewById(R.id.settinglist);
        // Six rows; the phone keeps its first 3 and last 4 digits (13800000000 becomes
        // 138****0000), and the 18-character ID keeps its first 6 and last 3 with 9 stars between.
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals("张三", note(rows, 0));
        assertEquals("138****0000", note(rows, 1));
        assertEquals("330102*********234", note(rows, 2));
        assertEquals("男", note(rows, 3));
        assertEquals("下沙街道1号", note(rows, 4));
        center.findViewById(R.id.exitbtn).performClick();
        // Logging out asks for confirmation; after it the screen closes and the stored user id is
        // emptied.
        clickDialogButton("确定");
        assertTrue(center.isFinishing());
        assertEquals("", preference().getLoginPreferenceUseid());
    }

    private static String note(ListView rows, int position) {
        // Builds the row view with no recycled view and reads its note text, so nothing depends on
        // the list having been laid out.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.notetv)).getText().toString();
    }

    @Test
    public void editingTheNameStoresItOnTheServer() {
        loggedInAs("13800000000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class)
                .putExtra("position", 0).putExtra("text", "张三");
        Activity change = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.edittext)).setText("王五");
        findByText(change.getWindow().getDecorView(), "修改").performClick();
        waitFor(change::isFinishing);
        assertEquals("王五", server.user("13800000000").get("name").getAsString());
        assertEquals("王五", preference().getLoginPreferenceUsername());
        // Puts the name back on the server, which all tests in this class share, so later tests
        // still see the original.
        server.user("13800000000").addProperty("name", "张三");
    }

    @Test
    public void changingTheAvatarUploadsThePicture() throws Exception {
        loggedInAs("13800000000", "123456");
        Activity center = Robolectric.buildActivity(MycenterActivity.class).setup().get();
        center.findViewById(R.id.changusericon).performClick();
        // The avatar flow runs through three screens: the profile starts the picture screen, which
        // asks the system for content, and the chosen file goes on to the upload screen.
        Intent pick = nextStarted(center);
        assertEquals(SignalPicActivity.class.getName(), pick.getComponent().getClassName());
        Activity signal = Robolectric.buildActivity(SignalPicActivity.class, pick).setup().get();
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(signal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        // Writes an 8 by 8 PNG to the cache folder and delivers it as the chooser's result as a
        // file Uri.
        byte[] bytes = standin.StandInServer.png(8, 8, 0xFF336699);
        Files.write(picture.toPath(), bytes);
        Shadows.shadowOf(signal).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent upload = nextStarted(signal);
        assertEquals(UploadUserIconActivity.class.getName(), upload.getComponent().getClassName());
        Activity uploadActivity = Robolectric.buildActivity(UploadUserIconActivity.class, upload).setup().get();
        findByText(uploadActivity.getWindow().getDecorView(), "确定").performClick();
        waitFor(uploadActivity::isFinishing);
        String icon = preference().getLoginPreferenceUseIcon();
        assertEquals(icon, server.user("13800000000").get("usericon").getAsString());
        // The server must have received exactly the file's bytes under the stored icon name, and
        // the picked file must be left in place.
        assertArrayEquals(bytes, server.uploaded(icon));
        assertTrue(picture.exists());
    }
}
