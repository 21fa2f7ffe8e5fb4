/*
 * Settings screen that shows the user's avatar, with links to the profile and change-password
 * screens and a logout button. The avatar path comes from stored preferences. Logout posts the
 * stored user id under request code 1008. On success, onResponseSuccess clears the stored id and
 * token, broadcasts USER_LOGIN_OUT, opens the login screen and closes this one.
 */
package com.ixvafen.hnwj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class UiSetting extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlUserMsg;
    private RelativeLayout rlForgetPwd;
    private Button btnLogout;
    private ImageView ivUserImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_setting);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        setBtnBackEnable();

        rlUserMsg = (RelativeLayout) findViewById(R.id.rl_user_msg);
        rlForgetPwd = (RelativeLayout) findViewById(R.id.rl_forget_pwd);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        ivUserImg = (ImageView) findViewById(R.id.iv_user_img);

        setTitleTxt("设置");

        btnLogout.setOnClickListener(this);
        rlUserMsg.setOnClickListener(this);
        rlForgetPwd.setOnClickListener(this);

        // The stored image path is appended to the host, and if the load fails the user_default
        // image is shown instead.
        Glide.with(getContext())
                .load("http://app.example" + SharedPreferencesUtils.getUserImg(this))
                .error(R.mipmap.user_default)
                .into(ivUserImg);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_user_msg:// 个人资料
                // Settings is finished after opening the next screen, so pressing back from there
                // skips this one.
                startActivity(UiUserMsg.class);
                finish();
                break;
            case R.id.rl_forget_pwd:// 修改密码
                startActivity(UiChangePwd.class);
                finish();
                break;
            case R.id.btn_logout:// 退出登录
                loginOut();
                break;
        }
    }


    /**
     * 退出登录
     */
    private void loginOut() {
        startProgressDialog("");
        Map<String, String> map = new HashMap<>();
        // The logout request identifies the user only by the stored id.
        map.put("id", SharedPreferencesUtils.getUserId(this));
        loadeData(1008, 1, map, "https://app.example/index.php/Admin/App/logout");
    }


    @Override
    public void onResponseSuccess(String result, int requestCode) {

        if (Config.DEBUG) Log.e(TAG + "---Result---Success---" + requestCode, result);


        if (requestCode == 1008) {

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                // On status 0 the server's message is shown, and the locally stored login stays
                // untouched.
                if (status == 0) {
                    String info = jsonObject.getString("list");
                    toast(info);
                } else if (status == 1) {

                    SharedPreferencesUtils.clearUserIdAndToken(UiSetting.this);
                    // Screens listening for USER_LOGIN_OUT learn of the logout, and the login
                    // screen opens so the user can sign in again.
                    sendBroadcast(new Intent("USER_LOGIN_OUT"));
                    startActivity(UiLogin.class);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The dialog is closed for every reply, even one that fails to parse.
        stopProgressDialog();
    }
}
