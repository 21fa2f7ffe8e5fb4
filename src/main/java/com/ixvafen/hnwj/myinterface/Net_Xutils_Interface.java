package com.ixvafen.hnwj.myinterface;

/**
 * 接收网络请求回调的接口
 * 
 */
public interface Net_Xutils_Interface {

	/**
	 * 请求成功回调方法
	 * 
	 * @param result
	 *            响应结果
	 * @param requestCode
	 *            请求码
	 */
	void onResponseSuccess(String result, int requestCode);

	/**
	 * 请求失败回调方法
	 * 
	 * @param requestCode
	 *            请求码
	 * @param s
	 *            错误内容
	 */
	void onResponseError(int requestCode, String s);

}
