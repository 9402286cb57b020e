/*
 * Drives the account screens end to end through Robolectric against the quiz server that
 * CdTestBase starts and stops around each test. It covers login with field checks and remembered
 * auto-login, registration and password reset with a sent code and countdown, password change,
 * profile edits through the sex and date dialogs, and the my tab's nickname, cache and logout
 * actions. It also covers what happens when the server ends a session. Each test taps real views,
 * then waitFor idles the main looper until the asynchronous reply lands. endSessionOnServer logs
 * out on the server only, leaving SessionUtil's stored session in place.
 */
package com.pelberio.zsdq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelberio.zsdq.activity.ChangePasswordActivity;
import com.pelberio.zsdq.activity.FindPasswordActivity;
import com.pelberio.zsdq.activity.LoginNewActivity;
import com.pelberio.zsdq.activity.MainActivity;
import com.pelberio.zsdq.activity.RegisterActivity;
import com.pelberio.zsdq.activity.StartPageActivity;
import com.pelberio.zsdq.activity.StartTravelActivity;
import com.pelberio.zsdq.activity.SystemSettingActivity;
import com.pelberio.zsdq.activity.UserInfoActivity;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.fragment.MyFragment;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseNoResponseHandler;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Issue 5: login, register, reset and change password, profile, logout, nickname, 401 re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends CdTestBase {

    @Test
    public void loginFromStartPageChecksFieldsAndRemembersAutoLogin() throws Exception {
        StartPageActivity start = Robolectric.setupActivity(StartPageActivity.class);
        start.findViewById(R.id.sp_bn_login).performClick();
        // next(start) is the intent the start page fired. Building from it gives the login screen
        // the extras it was actually sent.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, next(start)).setup().get();
        type(login, R.id.log_et_phone, "13800000000");
        login.findViewById(R.id.log_bn_login).performClick();
        waitFor(() -> screen().contains("请输入密码！"));
        type(login, R.id.log_et_passwoed, "wrong");
        login.findViewById(R.id.log_bn_login).performClick();
        // A wrong password is refused and the session stays logged out.
        waitFor(() -> screen().contains("用户名或密码错误"));
        assertFalse(SessionUtil.isLogon());

        type(login, R.id.log_et_passwoed, "123456");
        ((CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
        login.findViewById(R.id.log_bn_login).performClick();
        waitFor(SessionUtil::isLogon);
        Intent travel = next(login);
        assertEquals(StartTravelActivity.class.getName(), travel.getComponent().getClassName());
        // The login screen must open StartTravelActivity with the tag extra loginactivity and
        // finish itself.
        assertEquals("loginactivity", travel.getStringExtra("tag"));
        assertTrue(login.isFinishing());

        // A brand-new login activity must read back the remembered checkbox, phone and password.
        LoginNewActivity again = Robolectric.setupActivity(LoginNewActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.auto_login)).isChecked());
        assertEquals("13800000000", text(again, R.id.log_et_phone));
        assertEquals("123456", text(again, R.id.log_et_passwoed));
    }

    @Test
    public void registerWithCodeAndCountdownThenLogin() throws Exception {
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        Button getCode = reg.findViewById(R.id.log_ib_getcode);
        type(reg, R.id.log_et_phone, "13912345678");
        // The code is taken from server.lastVCode, which is what the server recorded for this
        // number, so the test types the real code.
        getCode.performClick();
        waitFor(() -> server.lastVCode("13912345678") != null && screen().contains("验证码已发送"));
        // While the countdown runs, the button text ends with the resend suffix.
        assertTrue(getCode.getText().toString().endsWith("秒后可重发"));
        type(reg, R.id.log_et_validatecode, server.lastVCode("13912345678"));
        type(reg, R.id.log_et_username, "新同学");
        type(reg, R.id.log_et_pwd_new, "pass1");
        type(reg, R.id.log_et_pwd_two, "pass2");
        reg.findViewById(R.id.log_bn_register).performClick();
        // pass1 and pass2 differ, so the mismatch message must appear and registration must not
        // finish.
        waitFor(() -> screen().contains("两次输入的密码不相同"));
        type(reg, R.id.log_et_pwd_two, "pass1");
        reg.findViewById(R.id.log_bn_register).performClick();
        waitFor(reg::isFinishing);
        // Idling 61 seconds of looper time lets the countdown run out, so the button shows its
        // first text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());

        // Logging in with the new account and reading back the user name shows that registration
        // reached the server.
        login("13912345678", "pass1", false);
        assertEquals("新同学", SessionUtil.getUserInfoBean().getUserName());
    }

    @Test
    public void resetPasswordWithCode() throws Exception {
        FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
        type(find, R.id.log_et_phone, "13800000001");
        find.findViewById(R.id.log_ib_getcode).performClick();
        waitFor(() -> server.lastVCode("13800000001") != null && screen().contains("验证码已发送"));
        type(find, R.id.log_et_validatecode, server.lastVCode("13800000001"));
        type(find, R.id.log_et_pwd_new, "newpw1");
        find.findViewById(R.id.reset_password).performClick();
        // The activity finishing is the only success signal the test waits for.
        waitFor(find::isFinishing);
        // Only the new password newpw1 is tried, so a reset that did not take would make login's
        // waitFor fail.
        login("13800000001", "newpw1", false);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        login("13800000002", "111111", false);
        SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
        settings.findViewById(R.id.update_password_row).performClick();
        // The settings row fires the intent that this ChangePasswordActivity is built from.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next(settings)).setup().get();
        type(change, R.id.change_pwd_old, "111111");
        type(change, R.id.change_pwd_new, "222222");
        type(change, R.id.change_pwd_confirm_new, "222223");
        change.findViewById(R.id.change_submit).performClick();
        // 222222 and 222223 differ, so the confirm check fails before anything is sent.
        waitFor(() -> screen().contains("两次输入密码不一致"));
        type(change, R.id.change_pwd_confirm_new, "222222");
        change.findViewById(R.id.change_submit).performClick();
        waitFor(() -> screen().contains("密码修改成功"));
        // After the success message, 1600 ms of looper time pass before the screen must be
        // finishing, so the close has to come within that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(change.isFinishing());
        // Logging in again with 222222 shows the server kept the new password.
        login("13800000002", "222222", false);
    }

    @Test
    public void profileEditWithSexAndBirthdayPickers() throws Exception {
        login("13800000000", "123456", false);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        // The profile arrives from the server. Waiting for the nickname means sex and birthday are
        // filled by the time they are checked.
        waitFor(() -> "小明".equals(text(info, R.id.nick_name_text)));
        assertEquals("男", text(info, R.id.sex_text));
        assertEquals("2005-03-12", text(info, R.id.birthday_text));

        info.findViewById(R.id.sex_text).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 1 of the sex list gives 女, as the next assertion shows.
        shadowOf(sex).clickOnItem(1);
        assertEquals("女", text(info, R.id.sex_text));
        info.findViewById(R.id.birthday_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2006, 0, 2 means 2 January 2006 and displays as
        // 2006-01-02.
        date.updateDate(2006, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date callback posted by the positive button runs on this idle, before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2006-01-02", text(info, R.id.birthday_text));
        info.findViewById(R.id.public_iv_right).performClick();
        waitFor(() -> screen().contains("用户信息保存成功"));

        // A fresh activity loads the profile from the server again, so seeing 女 and the new date
        // shows the save was stored, not just displayed.
        UserInfoActivity reopened = Robolectric.setupActivity(UserInfoActivity.class);
        waitFor(() -> "女".equals(text(reopened, R.id.sex_text)));
        assertEquals("2006-01-02", text(reopened, R.id.birthday_text));
    }

    @Test
    public void myTabNicknameDialogCleanCacheAndLogout() throws Exception {
        login("13800000000", "123456", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // tab clicks the my button and hands back MyFragment's view. The name shown there comes
        // from the logged-in profile.
        View my = tab(main, R.id.main_rb_my, MyFragment.class);
        waitFor(() -> "小明".equals(text(my, R.id.username)));

        my.findViewById(R.id.username).performClick();
        // The nickname field lives in the latest dialog, not in the fragment, so it is found
        // there. After saving, the tab must show 大明.
        type(ShadowDialog.getLatestDialog().findViewById(R.id.nickname_et), "大明");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_nickname).performClick();
        waitFor(() -> "大明".equals(text(my, R.id.username)));

        // The directory is created if absent so clearing the cache has something to remove; the
        // assertion also accepts it already existing.
        File cache = new File(App.selectPath("/jinglun/"));
        assertTrue(cache.mkdirs() || cache.isDirectory());
        my.findViewById(R.id.public_iv_right).performClick();
        // The menu item is looked up by its text across all windows, since the popup is not inside
        // the fragment's view.
        viewWithText("清除缓存").performClick();
        waitFor(() -> screen().contains("缓存清理完毕"));
        assertFalse(cache.exists());

        my.findViewById(R.id.public_iv_right).performClick();
        // Logging out must clear the session, start the start page and finish MainActivity.
        viewWithText("退出登录").performClick();
        assertFalse(SessionUtil.isLogon());
        assertEquals(StartPageActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void getCodeFailureEnablesTheButtonAgain() throws Exception {
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        Button getCode = reg.findViewById(R.id.log_ib_getcode);
        type(reg, R.id.log_et_phone, "13912345678");
        // With the server stopped before the click, the code request fails with the network error
        // toast.
        server.stop();
        getCode.performClick();
        waitFor(() -> ShadowToast.showedToast("网络请求异常"));
        // After three seconds of looper time, the button must show its first text again and be
        // clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void profileSaveWithEndedSessionSendsToLoginWithoutSuccessToast() throws Exception {
        login("13800000000", "123456", false);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        waitFor(() -> "小明".equals(text(info, R.id.nick_name_text)));
        // The server ends the session while the app still holds its old one.
        endSessionOnServer();
        info.findViewById(R.id.public_iv_right).performClick();
        waitFor(() -> ShadowToast.showedToast("当前用户未登录，或登录已超时"));
        // With auto-login off, the save must not report success and must send the user to the
        // login screen instead.
        assertFalse(ShadowToast.showedToast("用户信息保存成功"));
        assertEquals(LoginNewActivity.class.getName(), next(info).getComponent().getClassName());
    }

    @Test
    public void expiredSessionLogsInAgainAndReplaysTheRequest() throws Exception {
        // Auto-login is on here, unlike the previous test, so the app holds what it needs to log
        // in again by itself.
        login("13800000000", "123456", true);
        final String oldS = SessionUtil.getS();
        endSessionOnServer();
        // Ending the session on the server leaves the app's stored S unchanged.
        assertEquals(oldS, SessionUtil.getS());

        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        waitFor(() -> "小明".equals(text(info, R.id.nick_name_text)));
        // The profile still loads and S has changed, so the app logged in again and repeated the
        // request under the new session.
        assertNotEquals(oldS, SessionUtil.getS());
    }

    private static void endSessionOnServer() throws Exception {
        // A one-element array lets the anonymous handler set a flag that the waiting lambda can
        // read.
        final boolean[] ended = {false};
        // Logout is sent through the app's own HttpRequest without calling SessionUtil, so the
        // app's copy of the session is not cleared.
        HttpRequest.getFromPlatform(RequestParams.logoutParams(), new BaseNoResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> data) {
                ended[0] = true;
            }
        });
        waitFor(() -> ended[0]);
    }

    /**
     * This overload takes a View, for dialog fields that are not reached through an Activity.
     */
    private static void type(View edit, String value) {
        ((android.widget.EditText) edit).setText(value);
    }
}
