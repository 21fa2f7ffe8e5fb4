/*
 * Lets the user sign in with a phone number and password. onClick checks the two fields and calls
 * login, which shows a progress dialog and posts the pair under request code 1000. The reply comes
 * back through onResponseSuccess: on failure it shows the server's message, and on success it
 * stores the user id, phone and password, broadcasts REFRESH_USER_IMG and closes the screen. The
 * phone and pwd fields carry the submitted values from onClick to that callback. The two text
 * links open the forgot-password and register screens instead.
 */
package com.ixvafen.hnwj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class UiLogin extends BaseActivity implements View.OnClickListener {

    private EditText etLoginPhone;
    private EditText etLoginPwd;
    private Button btnLogin;
    private TextView tvToRegister;
    private TextView tvToForgetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        setBtnBackEnable();
        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvToRegister = (TextView) findViewById(R.id.tv_toReg);
        tvToForgetPwd = (TextView) findViewById(R.id.tv_toForgetPwd);

        setTitleTxt("登录");

        btnLogin.setOnClickListener(this);
        tvToForgetPwd.setOnClickListener(this);
        tvToRegister.setOnClickListener(this);
    }


    /**
     * These hold the values from the last login attempt, so onResponseSuccess saves exactly what
     * was sent rather than the current field contents.
     */
    private String phone;
    private String pwd;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_login:

                // The text is not trimmed, so spaces count toward the length check below.
                phone = etLoginPhone.getText().toString();
                pwd = etLoginPwd.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    toast("您还未填写手机号");
                    return;
                } else if (phone.length() != 11) {
                    toast("手机号码格式不正确");
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    toast("您还未填写密码");
                    return;
                }

                login(phone, pwd);

                break;

            case R.id.tv_toForgetPwd:

                //忘记密码
                startActivity(UiForgetPwd.class);
                break;

            case R.id.tv_toReg:

                //没有账号 去注册
                startActivity(UiRegister.class);

                break;
        }
    }

    /**
     * 登录
     */
    private void login(String phone, String pwd) {
        startProgressDialog("正在登录");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pwd);
        // Request code 1000 is how onResponseSuccess recognises the reply to this call.
        loadeData(1000, 1, map, "https://app.example/index.php/Admin/App/checkDenglu");
    }


    @Override
    public void onResponseSuccess(String result, int requestCode) {
        if (Config.DEBUG) Log.e(TAG + "---Result---Success---" + requestCode, result);

        if (requestCode == 1000) {

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                // Status 0 means failure, with the text to show in the list field, and status 1
                // means success. Any other status does nothing beyond closing the dialog.
                if (status == 0) {
                    String info = jsonObject.getString("list");
                    toast(info);
                } else if (status == 1) {

                    SharedPreferencesUtils.saveUserId(UiLogin.this, jsonObject.getString("id"));
                    SharedPreferencesUtils.saveUserPhone(UiLogin.this, phone);
                    SharedPreferencesUtils.saveUserPwd(this, pwd);
                    // REFRESH_USER_IMG is broadcast before closing so that listening screens learn
                    // a user has just signed in.
                    sendBroadcast(new Intent("REFRESH_USER_IMG"));
                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This call sits outside the try, so the dialog closes on every reply, including malformed
        // JSON and other request codes.
        stopProgressDialog();
    }

}
