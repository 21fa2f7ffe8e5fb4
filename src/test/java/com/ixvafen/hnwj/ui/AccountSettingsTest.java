/*
 * Exercises three screens for a logged-in user against the account server: UiChangePwd with its
 * input checks and code check, UiFeedback, and UiSetting's routes and log-out. assertLoggedOutTo
 * holds the end state that both a successful password change and the log-out button must reach, so
 * both paths are checked against one rule.
 */
package com.ixvafen.hnwj.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixvafen.hnwj.AccountBase;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.Waits;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, feedback, settings and log-out, for a logged-in user. */
public class AccountSettingsTest extends AccountBase {

    /** The screen closed itself, logged the user out, told the others and opened UiLogin. */
    private void assertLoggedOutTo(Activity a) {
        // The checks read the stored user id, the newest application broadcast and the next
        // started activity, so they must run right after the action that closed the screen.
        assertTrue(a.isFinishing());
        assertEquals("", SharedPreferencesUtils.getUserId(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("USER_LOGIN_OUT", sent.get(sent.size() - 1).getAction());
        assertEquals(UiLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordThenLoggedOut() throws Exception {
        loggedIn("13900000009");
        UiChangePwd a = Robolectric.setupActivity(UiChangePwd.class);
        assertEquals("13900000009", ((TextView) a.findViewById(R.id.tv_change_phone)).getText().toString());
        // The submit checks fire in a fixed order, empty password, then mismatch, then missing
        // code, and each toast appears at once, so no waiting is needed until the server is
        // involved.
        click(a, R.id.btn_change_submit);
        assertEquals("您还未填写密码", toast());
        type(a, R.id.et_change_pwd, "pw2");
        type(a, R.id.et_change_pwd_again, "pw3");
        click(a, R.id.btn_change_submit);
        assertEquals("两次密码不一致", toast());
        type(a, R.id.et_change_pwd_again, "pw2");
        click(a, R.id.btn_change_submit);
        assertEquals("您还未填写验证码", toast());

        // Asking for a code goes to the server; a wrong code is then refused and the screen stays
        // open.
        click(a, R.id.btn_change_code);
        Waits.until(() -> "获取成功".equals(toast()));
        type(a, R.id.et_change_code, "1");
        click(a, R.id.btn_change_submit);
        Waits.until(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());

        // The server keeps the code it last issued for the phone, so the test can submit the real
        // one.
        type(a, R.id.et_change_code, server.lastCode("13900000009"));
        click(a, R.id.btn_change_submit);
        Waits.until(a::isFinishing);
        assertEquals("修改成功", toast());
        assertLoggedOutTo(a);
        // Status 1 from checkDenglu shows the server now accepts the new password.
        assertEquals(1, post("checkDenglu", "phone", "13900000009", "password", "pw2").getInt("status"));
    }

    @Test
    public void feedbackSent() throws Exception {
        loggedIn("13900000010");
        UiFeedback a = Robolectric.setupActivity(UiFeedback.class);
        click(a, R.id.btn_submit);
        assertEquals("您还未输入意见内容", toast());
        type(a, R.id.et_feedback, "希望多些蔬菜");
        click(a, R.id.btn_submit);
        Waits.until(a::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void settingsRoutesAndLogsOut() throws Exception {
        loggedIn("13900000011");
        UiSetting a = Robolectric.setupActivity(UiSetting.class);
        click(a, R.id.rl_user_msg);
        assertEquals(UiUserMsg.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Each route check opens a fresh UiSetting, so one click maps to one started activity in
        // that screen's own queue.
        a = Robolectric.setupActivity(UiSetting.class);
        click(a, R.id.rl_forget_pwd);
        assertEquals(UiChangePwd.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = Robolectric.setupActivity(UiSetting.class);
        click(a, R.id.btn_logout);
        // Log-out completes asynchronously, so the test waits for the screen to close before
        // checking the shared end state.
        Waits.until(a::isFinishing);
        assertLoggedOutTo(a);
    }
}
