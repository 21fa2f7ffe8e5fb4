/*
 * Feedback screen: the user types a message, and submit sends it with the saved user id as request
 * 1009. A status 1 reply shows a success toast and closes the screen, while status 0 shows the
 * server's message from "list".
 */
package com.ixvafen.hnwj.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UiFeedback extends BaseActivity implements View.OnClickListener {
	private Button btnSubmit;
	private EditText etFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_feedback);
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
		etFeedback = (EditText) findViewById(R.id.et_feedback);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		setTitleTxt("意见反馈");
		btnSubmit.setOnClickListener(this);
	}

	private void submitFeedback(String content) {

		// The id is read from preferences at submit time rather than cached, so it reflects
		// whoever is signed in at that moment.
		String id = SharedPreferencesUtils.getUserId(getContext());
		// 接口
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("yijian", content);
		loadeData(1009, 1, map,
				"https://server.example/index.php/Admin/App/yijian");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// 提交
			String feedback = etFeedback.getText().toString();
			// Only empty text is rejected; the text is not trimmed, so input made only of spaces
			// is sent as it is.
			if (TextUtils.isEmpty(feedback)) {
				toast("您还未输入意见内容");
			} else {
				submitFeedback(feedback);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponseSuccess(String result, int requestCode) {
		if (Config.DEBUG) {
			Log.e(TAG + "---Result---Success---" + requestCode, result);
		}
		switch (requestCode) {

		case 1009:
			// 提交反馈
			try {
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					toast(jsonObject.getString("list"));
				} else if (status == 1) {
					toast("提交成功");
					// The screen closes only on status 1, so text the server rejected stays in the
					// field for editing.
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Called for every reply, whether or not it parsed.
		stopProgressDialog();
	}
}
