/*
 * Registers a new account in two round trips. The code button checks the phone and requests a
 * verification code (request 1001). The submit button checks the phone, both passwords and the
 * code, then posts them (request 1002). onResponseSuccess tells the replies apart by request code.
 * A successful code request starts the 60-second MyCountDownTimer, which keeps the code button
 * disabled and dimmed until it runs out, and a successful registration closes the screen.
 * onDestroy cancels the timer.
 */
package com.ixvafen.hnwj.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.base.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UiRegister extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etPwd;
    private EditText etPwdAgain;
    private EditText etCode;
    private Button btnSubmit;
    private Button btnCode;
    private TextView tvTitleRight;

    /**
     * The timer is built once in init with 60000 ms in total and a tick every 1000 ms, so each
     * successful code request restarts the same one-minute countdown.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_register);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        setBtnBackEnable();

        etPhone = (EditText) findViewById(R.id.et_reg_phone);
        etPwd = (EditText) findViewById(R.id.et_reg_pwd);
        etPwdAgain = (EditText) findViewById(R.id.et_reg_pwd_again);
        etCode = (EditText) findViewById(R.id.et_reg_code);
        btnSubmit = (Button) findViewById(R.id.btn_reg_submit);
        btnCode = (Button) findViewById(R.id.btn_reg_code);

        setTitleTxt("用户注册");

        btnSubmit.setOnClickListener(this);
        btnCode.setOnClickListener(this);

        // 参数1:总时间,参数2:间隔时间
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_code: {

                // The phone is trimmed, so "  13800138000 " counts as 11 characters and passes.
                String phone = etPhone.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    toast("您还未填写手机号");
                    return;
                } else if (phone.length() != 11) {
                    toast("手机号码格式不正确");
                    return;
                }

                getCode(phone);
                break;
            }

            case R.id.btn_reg_submit: {

                String phone = etPhone.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                String pwdAgain = etPwdAgain.getText().toString().trim();
                String code = etCode.getText().toString().trim();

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

                // An empty confirmation gets the mismatch message too, not a separate prompt.
                if (TextUtils.isEmpty(pwdAgain)) {
                    toast("两次密码不一致");
                    return;
                } else if (!pwd.equals(pwdAgain)) {
                    toast("两次密码不一致");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    toast("您还未填写验证码");
                    return;
                }
                // Both password entries are sent, as password and password1.
                register(phone, code, pwd, pwdAgain);
                break;
            }
        }
    }


    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        startProgressDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "1");
        // Request code 1001 routes the reply to the verification-code branch of onResponseSuccess.
        loadeData(1001, 1, map, "https://app.example/index.php/Admin/App/code");
    }


    /**
     * 用户注册
     */
    private void register(String phone, String code, String pwd, String pwdAgain) {
        startProgressDialog("");

        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", pwd);
        map.put("password1", pwdAgain);
        // Request code 1002 routes the reply to the registration branch of onResponseSuccess.
        loadeData(1002, 1, map, "https://app.example/index.php/Admin/App/design");
    }


    /**
     * 倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * Takes the total duration and the tick interval in milliseconds and passes them straight
         * to CountDownTimer.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each tick keeps the code button unclickable and shows the whole seconds left.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 用于显示时间,时间只显示数字,需要自己添加汉字
            btnCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows "45s后重新获取".
            btnCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // 倒计时结束会执行的方法
            btnCode.setText("重新获取");
            // mutate() gives this button its own drawable state, so the alpha change stays off
            // other views that share the background resource. A value of 255 undoes the dimming to
            // 100 applied on success.
            btnCode.getBackground().mutate().setAlpha(255);
            btnCode.setClickable(true);
        }
    }

    @Override
    public void onResponseSuccess(String result, int requestCode) {
        Log.e(TAG + requestCode, "请求成功----------");
        stopProgressDialog();
        if (Config.DEBUG) Log.e(TAG + "---Result---Success---" + requestCode, result);

        JSONObject jsonObject;
        switch (requestCode) {

            case 1001:

                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 0 carries the server's error text in list, which is shown as it is.
                    if (status == 0) {
                        String info = jsonObject.getString("list");
                        toast(info);
                    } else if (status == 1) {
                        // The countdown starts only on status 1, so a rejected request leaves the
                        // button usable for another try.
                        myCountDownTimer.start();
                        btnCode.getBackground().mutate().setAlpha(100);
                        toast("获取成功");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 1002:

                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        String info = jsonObject.getString("list");
                        toast(info);
                    } else if (status == 1) {
                        toast("注册成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        stopProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so they don't update btnCode after the activity is gone.
        myCountDownTimer.cancel();
    }
}
