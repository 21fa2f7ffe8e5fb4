/*
 * Bridge object exposed to web page scripts: each @JavascriptInterface method turns a page call
 * into a broadcast on the stored Context, so a receiver registered for show_title or
 * show_close_btn can update the title or close button.
 */
package com.ixvafen.hnwj.myinterface;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供网页 JS 调用的接口
 * 
 */
public class JavaScript {
	private final String TAG = getClass().getSimpleName();
	private Context context;

	public JavaScript(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void showTitle(String title) {
		context.sendBroadcast(new Intent("show_title").putExtra("title", title));
	}

	@JavascriptInterface
	public void showClose(boolean isShow) {
		context.sendBroadcast(new Intent("show_close_btn").putExtra("showclose", isShow));
	}

	@JavascriptInterface
	public void showShare(String title, String subTitle, String pic, String logo, String url) {

	}

	@JavascriptInterface
	public void JSInterfaceUi(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			boolean close = jsonObject.getBoolean("close");
			String title = jsonObject.getString("title");
			showClose(close);
			showTitle(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
