/*
 * Edits the user's nickname. init wires up the field and the save link and fills in the nick from
 * the intent, then initData overwrites it with the name stored in preferences. Saving rejects an
 * empty name and posts the rest with the stored user id under request code 1005. On success,
 * onResponseSuccess stores the new name, broadcasts REFRESH_NICK_DATA with it and closes the
 * screen.
 */
package com.ixvafen.hnwj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

public class UiUpdateNick extends BaseActivity implements View.OnClickListener {

    private EditText etUpdateNick;
    /**
     * Keeps the submitted name, so onResponseSuccess saves exactly what was sent and not whatever
     * is in the field when the reply arrives.
     */
    private String nick;
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_update_nick);
        init();
        initData();
    }

    /**
     * 初始化控件
     */
    private void init() {
        setBtnBackEnable();

        etUpdateNick = (EditText) findViewById(R.id.et_update_nick);
        tvSave = (TextView) findViewById(R.id.tv_right_text);

        setTitleTxt("更改会员名称");
        setTitleRightTxt("保存");

        tvSave.setOnClickListener(this);
        String intentNick = getIntent().getStringExtra("nick");

        etUpdateNick.requestFocus();
		// Moves the cursor to the end after every change, including the setText calls, so typing
		// continues after the existing name.
		etUpdateNick.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
				etUpdateNick.setSelection(s.length());
			}
		});

		etUpdateNick.setText(intentNick);

    }

    private void initData() {
        // This runs after init, so the stored name is what the field finally shows.
        etUpdateNick.setText(SharedPreferencesUtils.getUserName(this));
    }

    /**
     * 修改昵称
     */
    private void updateUserNick(String nick) {
        startProgressDialog("正在提交...");
        String id = SharedPreferencesUtils.getUserId(getContext());

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("vipname", nick);
        // Request code 1005 is what onResponseSuccess checks to handle this reply.
        loadeData(1005, 1, map, "https://app.example/index.php/Admin/App/change_name");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_text:
                nick = etUpdateNick.getText().toString();
                // Only emptiness is checked, so a name made only of spaces is sent as it is.
                if (TextUtils.isEmpty(nick)) {
                    toast("昵称不能为空");
                } else {
                    updateUserNick(nick);
                }
                break;
        }
    }

    @Override
    public void onResponseSuccess(String result, int requestCode) {
        if (Config.DEBUG) Log.e(TAG + "---Result---Success---" + requestCode, result);

        if (requestCode == 1005) {

            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    String info = jsonObject.getString("list");
                    toast(info);
                } else if (status == 1) {
                    toast("修改成功");
                    SharedPreferencesUtils.saveUserName(UiUpdateNick.this, nick);

                    // Receivers read the new name from the nick extra.
                    Intent intent = new Intent("REFRESH_NICK_DATA");
                    intent.putExtra("nick", nick);
                    sendBroadcast(intent);

                    Intent intent1 = new Intent("REFRESH_NICK_DATA");
                    intent1.putExtra("nick", nick);
                    sendBroadcast(intent1);

                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This sits outside the try, so the dialog closes even when the reply can't be parsed.
        stopProgressDialog();
    }
}
