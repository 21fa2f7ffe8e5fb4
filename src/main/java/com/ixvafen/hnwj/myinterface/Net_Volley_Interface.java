package com.ixvafen.hnwj.myinterface;

import org.json.JSONObject;

/**
 * 接收网络请求回调的接口
 * 
 *
 */
public interface Net_Volley_Interface {

	/**
	 * 请求成功回调方法
	 * @param requestCode 请求码
	 * @param jsonObject 返回数据的json对象
	 */
	void onVolleySuccess(int requestCode, JSONObject jsonObject);

	/**
	 * 联网失败回调方法
	 */
	void onVolleyError(int requestCode);
}
