package com.renvavo.fitsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.extend.util.ResourceUtil;
import android.extend.widget.MenuBar;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.app.login.LoginActivity;
import com.renvavo.fitsapp.app.login.LoginHelper;

/** Jobs A1–A18: start-up, the login gate and its screens, and the My tab's settings. */
public class AccountJobsTest extends AppTestBase {
    private Intent gate;

    /** A1 without the skip button (StartTest taps it), A2's guest and A18's first Back. */
    @Test
    public void splashIgnoresBackAndLeavesSixSecondsAfterUnityStarts() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        activity.onBackPressed();
        assertNull(lastToast());
        activity.onUnityStarted(); // what the engine calls once it is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(view(activity, "menubar"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertTrue(waitFor(() -> texts(activity).toString().contains("￥")));
        assertEquals(0, LoginHelper.getLoginResponse().datas.identity); // a device guest
        activity.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(activity.isFinishing()); // a second Back within 2 s would System.exit the JVM
    }

    /** A3: an older installed version gets the update dialog at start; 是 opens the browser at the download. */
    @Test
    public void olderVersionIsOfferedTheUpdateAtStart() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.renvavo.fitsapp").versionCode = 0;
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("饰优美饰有新版本啦!您是否要升级至最新版本?", shadowOf(dialog).getMessage());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/download/app.apk", browser.getDataString());
    }

    /** A4: the manual check from the My tab shows its progress, then that the version is current. */
    @Test
    public void manualUpdateCheckSaysUpToDate() {
        launch();
        asGuestOnMyTab();
        tap(view(activity, "my_check_update"));
        assertEquals("当前版本v1.0", ((TextView) top(activity, "check_text")).getText().toString());
        top(activity, "exit_login").performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本检查中,请稍等...", shadowOf(progress).getMessage());
        assertTrue(waitFor(() -> "您已是最新版本".equals(lastToast())));
        assertFalse(progress.isShowing());
    }

    /** A5, A6, A12: the My tab's login gate, the password log-in's checks and answer, then the member's store card. */
    @Test
    public void loginGateLogsInWithPasswordAndShowsStoreCard() {
        launch();
        LoginActivity login = openLoginGate();
        tap(top(login, "login_button"));
        inputChecks(top(login, "login_button"), new EditText[] {top(login, "login_username"), top(login, "login_password")},
                new String[] {"13800000002", "654321"}, "手机号不能为空", "密码不能为空", "密码错误");
        ((EditText) top(login, "login_password")).setText("123456");
        tap(top(login, "login_button"));
        assertEquals("登陆成功", lastToast());
        returnFrom(login);
        assertTrue(waitFor(() -> "阿木的微店".equals(((TextView) view(activity, "store_name")).getText().toString())));
    }

    /** A7: QQ, WeChat and Weibo log-in each sign a member in, shown on the My tab; QQ again on this device is the same member. */
    @Test
    public void thirdPartyLoginsSignInAndQqAgainIsTheSameMember() {
        launch();
        String[] buttons = {"loginqq", "login_wechat", "login_sina", "loginqq"};
        String[] platforms = {"QQ", "微信", "微博", "QQ"};
        String[] stores = new String[buttons.length];
        // The third-party token travels in the request's body, out of the URLs.
        String asked = urlsAskedDuring(() -> {
            for (int i = 0; i < buttons.length; i++) {
                LoginActivity login = openLoginGate();
                tap(top(login, "login_button"));
                tap(top(login, buttons[i]));
                assertTrue(waitFor(login::isFinishing));
                returnFrom(login);
                String shop = platforms[i] + "用户\\d+的微店";
                assertTrue(waitFor(() -> ((TextView) view(activity, "store_name")).getText().toString().matches(shop)));
                stores[i] = ((TextView) view(activity, "store_name")).getText().toString();
                tap(view(activity, "user"));
                tap(top(activity, "exit_login"));
            }
        });
        assertTrue(asked, asked.contains("third_login") && !asked.contains("access_token"));
        assertEquals(stores[0], stores[3]);
    }

    /** A8, A9: SMS code with its countdown, the register checks and a wrong code, then the new member's store card. */
    @Test
    public void registerWithSmsCodeLogsTheNewMemberIn() {
        launch();
        LoginActivity login = openLoginGate();
        tap(top(login, "register_button"));
        TextView getCode = top(login, "get_auth_code");
        EditText phone = top(login, "phonenubmer");
        tap(getCode);
        assertEquals("手机号不能为空", lastToast());
        phone.setText("13912090001");
        tap(getCode);
        assertEquals("60秒", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        String code = server.lastSmsCode("13912090001");
        assertNotNull(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重获验证码", getCode.getText().toString());
        phone.setText("");
        inputChecks(top(login, "register_button"), new EditText[] {phone, top(login, "auth_code"),
                top(login, "register_passward"), top(login, "ensure_passward")},
                new String[] {"13912090001", "12345", "abc123", "abc124"},
                "手机号不能为空", "验证码不能为空", "密码不能为空", "确认密码不能为空", "两次输入的密码不同");
        ((EditText) top(login, "ensure_passward")).setText("abc123");
        tap(top(login, "register_button"));
        assertEquals("验证码错误", lastToast());
        ((EditText) top(login, "auth_code")).setText(code);
        tap(top(login, "register_button"));
        returnFrom(login);
        assertTrue(waitFor(() -> "用户0001的微店".equals(((TextView) view(activity, "store_name")).getText().toString())));
    }

    /** A10: the agreement page from the register screen, and back. */
    @Test
    public void registerScreenShowsTheUserAgreement() {
        launch();
        LoginActivity login = openLoginGate();
        tap(top(login, "register_button"));
        tap(top(login, "protocol_text"));
        WebView page = top(login, "protocol");
        assertTrue(waitFor(() -> shadowOf(page).getLastLoadData().data.contains("用户注册协议")));
        tap(top(login, "cancel"));
        assertNotNull(top(login, "register_button"));
    }

    /**
     * A11: change password from the My tab, in a screen of its own: an unknown phone, the checks, then the log-in,
     * which ends that screen and leaves the user in the app, logged in.
     */
    @Test
    public void changePasswordBySmsCodeLeadsToLogin() {
        launch();
        asGuestOnMyTab();
        tap(view(activity, "my_change_password"));
        Activity reset = started(activity);
        EditText phone = top(reset, "phonenubmer");
        phone.setText("13912099999");
        tap(top(reset, "get_auth_code"));
        assertEquals("该手机号未注册", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        phone.setText("13800000002");
        tap(top(reset, "get_auth_code"));
        String code = server.lastSmsCode("13800000002");
        phone.setText("");
        inputChecks(top(reset, "ensure_button"), new EditText[] {phone, top(reset, "auth_code"),
                top(reset, "new_passward"), top(reset, "ensure_passward")},
                new String[] {"13800000002", code, "123456", "1234567"},
                "手机号不能为空", "验证码不能为空", "密码不能为空", "确认密码不能为空", "两次输入的密码不同");
        ((EditText) top(reset, "ensure_passward")).setText("123456"); // the seed's password stays
        tap(top(reset, "ensure_button"));
        ((EditText) top(reset, "login_username")).setText("13800000002");
        ((EditText) top(reset, "login_password")).setText("123456");
        tap(top(reset, "login_button"));
        assertEquals("登陆成功", lastToast());
        assertTrue(reset.isFinishing());
        assertFalse(activity.isFinishing());
        assertEquals(2, LoginHelper.getLoginResponse().datas.identity);
    }

    /** A13 (and A2): log-out returns home; the saved key logs the member in again at the next start. */
    @Test
    public void logoutKeepsTheKeySoTheNextStartLogsInAgain() throws Exception {
        launch();
        LoginActivity login = openLoginGate();
        tap(top(login, "login_button"));
        ((EditText) top(login, "login_username")).setText("13800000001");
        ((EditText) top(login, "login_password")).setText("123456");
        tap(top(login, "login_button"));
        returnFrom(login);
        tap(view(activity, "user"));
        tap(top(activity, "exit_login"));
        assertFalse(LoginHelper.isLogin());
        assertTrue(waitFor(() -> texts(activity).toString().contains("￥")));

        newProcess();
        launch();
        assertEquals("1", LoginHelper.getLoginResponse().datas.member_id);
        myTab();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A14: clearing the cache from the My tab empties the loaders' cache folder. */
    @Test
    public void clearCacheEmptiesTheCacheFolder() {
        launch();
        asGuestOnMyTab();
        File cache = new File(activity.getCacheDir(), "extend_cache");
        assertTrue(cache.list().length > 0);
        tap(view(activity, "my_clear_cache"));
        assertTrue(waitFor(() -> "清理缓存已完成.".equals(lastToast())));
        assertFalse(cache.exists());
    }

    /** A15: the about screen's twelve pages; a tap on one goes back. */
    @Test
    public void aboutShowsTwelvePagesAndATapGoesBack() {
        launch();
        asGuestOnMyTab();
        tap(view(activity, "my_about_us"));
        ListView pages = (ListView) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(ResourceUtil.getId(activity, "fragment_container")).getView()).getChildAt(0);
        assertEquals(12, pages.getAdapter().getCount());
        pages.performItemClick(pages.getChildAt(0), 0, 0);
        settle();
        assertFalse(pages.isShown());
        assertTrue(view(activity, "my_about_us").isShown());
    }

    /** A16: the server refuses empty feedback; sent feedback shows the thanks, which lead home. */
    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() {
        launch();
        asGuestOnMyTab();
        tap(view(activity, "my_feedback"));
        tap(top(activity, "makesure_true"));
        assertEquals("反馈内容不能为空", lastToast());
        ((EditText) top(activity, "edit_feedback")).setText("希望多些大码");
        tap(top(activity, "makesure_true"));
        assertTrue(top(activity, "feedback_ok").isShown());
        tap(top(activity, "makesure_ok"));
        assertTrue(waitFor(() -> texts(activity).toString().contains("￥")));
    }

    private void myTab() {
        MenuBar bar = view(activity, "menubar");
        tap(bar.getMenu(3));
    }

    /** The My tab raises the login gate for a device guest; the user leaves it with Back. */
    private void asGuestOnMyTab() {
        LoginActivity login = openLoginGate();
        tap(top(login, "login_back"));
        returnFrom(login);
        assertTrue(view(activity, "my_feedback").isShown());
    }

    /** Taps the My tab and builds the login screen that it started. */
    private LoginActivity openLoginGate() {
        myTab();
        gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        settle();
        return login;
    }

    /** Hands the finished login screen's result back to the fragment that started it. */
    private void returnFrom(Activity login) {
        assertTrue(login.isFinishing());
        shadowOf(activity).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
    }

    /** Taps the button, filling one more field after each tap; each tap shows the next toast. */
    private static void inputChecks(View button, EditText[] fields, String[] values, String... toasts) {
        for (int i = 0; i < toasts.length; i++) {
            tap(button);
            assertEquals(toasts[i], lastToast());
            if (i < fields.length) {
                fields[i].setText(values[i]);
            }
        }
    }
}
