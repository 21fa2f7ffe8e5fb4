/*
 * Covers the entry screens UiLogin, UiRegister and UiForgetPwd against the account server. Each
 * flow types into the form, clicks and reads the latest toast, waiting only where the server
 * answers, while the local input checks answer at once. Codes are taken from the server's record
 * of the last code sent to a phone, and a final checkDenglu call confirms that the server stored
 * the chosen password.
 */
package com.ixvafen.hnwj.ui;

import android.content.Intent;
import android.widget.Button;

import com.ixvafen.hnwj.AccountBase;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.Waits;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register with its code and countdown, forgotten password. */
public class LoginRegisterTest extends AccountBase {

    @Test
    public void loginRefusedThenAccepted() throws Exception {
        // The account exists on the server, but the device holds no user id until a login
        // succeeds.
        String id = account("13900000001", "right");
        UiLogin a = Robolectric.setupActivity(UiLogin.class);
        type(a, R.id.et_login_phone, "13900000001");
        type(a, R.id.et_login_pwd, "wrong");
        click(a, R.id.btn_login);
        Waits.until(() -> "密码错误".equals(toast()));
        // A refused login must leave the stored user id empty.
        assertEquals("", SharedPreferencesUtils.getUserId(app));

        type(a, R.id.et_login_pwd, "right");
        click(a, R.id.btn_login);
        // On success the screen stores the id and phone, closes itself and sends REFRESH_USER_IMG
        // as its last broadcast so that listening screens reload.
        Waits.until(a::isFinishing);
        assertEquals(id, SharedPreferencesUtils.getUserId(app));
        assertEquals("13900000001", SharedPreferencesUtils.getUserPhone(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("REFRESH_USER_IMG", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void loginChecksAndLinks() {
        UiLogin a = Robolectric.setupActivity(UiLogin.class);
        click(a, R.id.btn_login);
        assertEquals("您还未填写手机号", toast());
        // Ten digits fail the format check, which runs after the empty check and before the
        // password check.
        type(a, R.id.et_login_phone, "1390000000");
        click(a, R.id.btn_login);
        assertEquals("手机号码格式不正确", toast());
        type(a, R.id.et_login_phone, "13900000001");
        click(a, R.id.btn_login);
        assertEquals("您还未填写密码", toast());
        // The two links need no input; each click is read from the queue straight away.
        click(a, R.id.tv_toReg);
        assertEquals(UiRegister.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.tv_toForgetPwd);
        assertEquals(UiForgetPwd.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithCodeAndCountdown() throws Exception {
        UiRegister a = Robolectric.setupActivity(UiRegister.class);
        Button code = a.findViewById(R.id.btn_reg_code);
        type(a, R.id.et_reg_phone, "13900000002");
        click(a, R.id.btn_reg_code);
        Waits.until(() -> "获取成功".equals(toast()));
        // Thirty seconds of looper time have passed mid-countdown; the pattern accepts either
        // neighbouring second because a tick may fall on either side of the boundary, and the
        // button stays unclickable while counting.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(code.getText().toString().matches("(29|30)s后重新获取"));
        assertFalse(code.isClickable());
        // Another thirty seconds end the countdown, which restores the label and makes the button
        // clickable again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isClickable());

        type(a, R.id.et_reg_pwd, "pw");
        type(a, R.id.et_reg_pwd_again, "pw");
        // A wrong code leaves the screen open; the real code is then read from the server.
        type(a, R.id.et_reg_code, "1");
        click(a, R.id.btn_reg_submit);
        Waits.until(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());

        type(a, R.id.et_reg_code, server.lastCode("13900000002"));
        click(a, R.id.btn_reg_submit);
        Waits.until(a::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(1, post("checkDenglu", "phone", "13900000002", "password", "pw").getInt("status"));

        // Once the number is registered, a new screen for the same phone is refused a code.
        UiRegister again = Robolectric.setupActivity(UiRegister.class);
        type(again, R.id.et_reg_phone, "13900000002");
        click(again, R.id.btn_reg_code);
        Waits.until(() -> "该手机号已注册".equals(toast()));
    }

    @Test
    public void registerChecks() {
        UiRegister a = Robolectric.setupActivity(UiRegister.class);
        click(a, R.id.btn_reg_code);
        assertEquals("您还未填写手机号", toast());
        type(a, R.id.et_reg_phone, "139");
        // The phone format check also guards submit, ahead of the password comparison.
        click(a, R.id.btn_reg_submit);
        assertEquals("手机号码格式不正确", toast());
        type(a, R.id.et_reg_phone, "13900000002");
        type(a, R.id.et_reg_pwd, "pw");
        type(a, R.id.et_reg_pwd_again, "px");
        click(a, R.id.btn_reg_submit);
        assertEquals("两次密码不一致", toast());
        type(a, R.id.et_reg_pwd_again, "pw");
        click(a, R.id.btn_reg_submit);
        assertEquals("您还未填写验证码", toast());
    }

    @Test
    public void forgottenPasswordReset() throws Exception {
        UiForgetPwd a = Robolectric.setupActivity(UiForgetPwd.class);
        type(a, R.id.et_forget_phone, "13900000003");
        click(a, R.id.btn_forget_code);
        // Reset needs an existing account, so the first code request is refused; creating the
        // account afterwards lets the same open screen retry.
        Waits.until(() -> "该手机号未注册".equals(toast()));

        account("13900000003", "old");
        click(a, R.id.btn_forget_code);
        Waits.until(() -> "获取成功".equals(toast()));
        type(a, R.id.et_forget_pwd, "new");
        // Passwords that differ only in letter case count as different.
        type(a, R.id.et_forget_pwd_again, "neW");
        click(a, R.id.btn_forget_submit);
        assertEquals("两次密码不一致", toast());
        type(a, R.id.et_forget_pwd_again, "new");
        type(a, R.id.et_forget_code, server.lastCode("13900000003"));
        click(a, R.id.btn_forget_submit);
        Waits.until(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(1, post("checkDenglu", "phone", "13900000003", "password", "new").getInt("status"));
    }
}
