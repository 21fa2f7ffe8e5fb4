/*
 * Password reset screen reached from login, where the user types a phone number, a new password
 * twice and an SMS code. The code button sends request 1001 and, on success, starts a 60-second
 * countdown that disables the button and fades its background; submit sends request 1003.
 * onResponseSuccess handles both replies by request code. A successful reset only shows a toast
 * and closes the screen, leaving saved login data untouched.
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

/**
 * 
 * 类 名 : 忘记密码<br>
 * 功  能 : 登陆界面·忘记密码<br>
 * 备  注 : <br>
 */
public class UiForgetPwd extends BaseActivity implements View.OnClickListener {
	// view
	private TextView tvTitleRight;
	private EditText etForgetPhone, etForgetPwd, etForgetPwdAgain, etForgetCode;
	private Button btnSubmit, btnForgetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_forget_pwd);
		init();
	}

	/**
	 * 
	 * 函数名 : init() <br>
	 * 用  途 : 初始化<br>
	 * 参数描述 : 无<br>
	 * 返回值 : void<br>
	 */
	private void init() {
		setBtnBackEnable();
		etForgetPhone = (EditText) findViewById(R.id.et_forget_phone);
		etForgetPwd = (EditText) findViewById(R.id.et_forget_pwd);
		etForgetPwdAgain = (EditText) findViewById(R.id.et_forget_pwd_again);
		etForgetCode = (EditText) findViewById(R.id.et_forget_code);

		btnSubmit = (Button) findViewById(R.id.btn_forget_submit);
		btnForgetCode = (Button) findViewById(R.id.btn_forget_code);

		tvTitleRight = (TextView) findViewById(R.id.tv_right_text);

		setTitleTxt("忘记密码");

		btnSubmit.setOnClickListener(this);
		btnForgetCode.setOnClickListener(this);

		// One timer per screen, started only after a successful code request and cancelled in
		// onDestroy.
		myCountDownTimer = new MyCountDownTimer(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_submit:
			// 提交
			String forgetPhone = etForgetPhone.getText().toString().trim();
			String forgetPwd = etForgetPwd.getText().toString().trim();
			String forgetPwdAgain = etForgetPwdAgain.getText().toString().trim();
			String forgetCode = etForgetCode.getText().toString().trim();

			// The phone is checked first, for emptiness and then for exactly 11 characters, before
			// the password chain; e.g. a 10-digit number stops here with the format toast even if
			// every other field is filled.
			if (TextUtils.isEmpty(forgetPhone)) {
				toast("您还未填写手机号");
			} else if (forgetPhone.length() != 11) {
				toast("手机号码格式不正确");
			} else if (!TextUtils.isEmpty(forgetPwd)) {
				if (!TextUtils.isEmpty(forgetPwdAgain)) {
					// The comparison uses the trimmed values, so passwords that differ only by
					// leading or trailing spaces count as equal.
					if (forgetPwd.equals(forgetPwdAgain)) {
						if (!TextUtils.isEmpty(forgetCode)) {
							// 执行修改密码操作
							forgetPwd(forgetPhone, forgetCode, forgetPwd, forgetPwdAgain);
						} else {
							toast("您还未填写验证码");
						}
					} else {
						toast("两次密码不一致");
					}
				} else {
					toast("两次密码不一致");
				}
			} else {
				toast("您还未填写密码");
			}

			break;
		case R.id.btn_forget_code:
			String phone = etForgetPhone.getText().toString().trim();

			if (TextUtils.isEmpty(phone)) {
				toast("您还未填写手机号");
				// Returning here instead of breaking has the same effect, since nothing follows
				// the switch.
				return;
			} else {
				if (phone.length() == 11) {
					getCode(phone);
				} else {
					toast("手机号码格式不正确");
				}
			}
			break;
		default:
			break;
		}
	}

	private MyCountDownTimer myCountDownTimer;

	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnForgetCode.setClickable(false);
			// The label counts down in whole seconds, e.g. 30999 ms remaining shows 30s后重新获取.
			btnForgetCode.setText((millisUntilFinished / 1000) + "s后重新获取");
		}

		@Override
		public void onFinish() {
			btnForgetCode.setText("重新获取");
			// mutate() gives this button its own drawable state, so resetting alpha from 100 back
			// to 255 affects only this button's background.
			btnForgetCode.getBackground().mutate().setAlpha(255);
			btnForgetCode.setClickable(true);
		}
	}

	/**
	 * 
	 * 函数名 : getCode(String phone) <br>
	 * 用 途 : 获取验证码<br>
	 * 参数描述 : @param phone <br>
	 * 返回值 : void<br>
	 */
	private void getCode(String phone) {
		startProgressDialog("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// Type "2" is the same value the change-password screen sends to this endpoint.
		params.put("type", "2");
		loadeData(1001, 1, params,
				"https://server.example/index.php/Admin/App/code");
	}

	/**
	 * 
	 * 函数名 : forgetPwd(String phone, String code, String pwd, String pwd1) <br>
	 * 用 途 : 提交<br>
	 * 参数描述 : @param phone
	 * 参数描述 : @param code 验证码
	 * 参数描述 : @param pwd
	 * 参数描述 : @param pwd1 <br>
	 * 返回值 : void<br>
	 */
	private void forgetPwd(String phone, String code, String pwd, String pwd1) {
		startProgressDialog("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", pwd);
		params.put("password1", pwd1);
		// Request code 1003 ties the reply to the reset branch in onResponseSuccess.
		loadeData(1003, 1, params,
				"https://server.example/index.php/Admin/App/mima");
	}

	@Override
	public void onResponseSuccess(String result, int requestCode) {
		if (Config.DEBUG) {
			Log.e(TAG + "---Result---Success---" + requestCode, result);
		}
		switch (requestCode) {

		case 1001:
			try {
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				// Status 0 shows the server's "list" message; status 1 starts the countdown; other
				// values do nothing.
				if (status == 0) {
					toast(jsonObject.getString("list"));
				} else if (status == 1) {
					myCountDownTimer.start();
					// 倒计时期间按钮背景变淡
					btnForgetCode.getBackground().mutate().setAlpha(100);
					toast("获取成功");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 1003:
			try {
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					toast(jsonObject.getString("list"));
				} else if (status == 1) {
					toast("修改成功");
					// Closing returns to the previous screen in the back stack; no saved
					// credentials are changed here.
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
		// Stops pending ticks so onTick and onFinish never update the button of a destroyed
		// screen.
		myCountDownTimer.cancel();
	}
}
