/*
 * Shows toasts with a custom inflated layout through a lazily created singleton. A repeat of the
 * same text or string resource is suppressed if it was shown within the last 2000 ms. The String
 * and int overloads store different keys in one map, so a resource id and its resolved text are
 * throttled independently. The one-argument forms default to LENGTH_SHORT.
 */
package com.ixvafen.hnwj.util;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.hnwj.R;

import java.util.HashMap;

public class ToastUtils extends Application{

	protected static Toast currentToast;
	protected static Toast secondToast;

	/**
	 * Created on the first getInstance call. Later calls ignore their context and keep using the
	 * first one.
	 */
	private static ToastUtils instance = null;
	/**
	 * Maps each text or resource id to the time it was last shown. Entries are never removed.
	 */
	private HashMap<Object,Long> map=new HashMap<Object,Long>();

	private ToastUtils(Context context){
		this.context=context;
	}
	Context context;
	public static ToastUtils getInstance(Context context){
		if(instance==null){
			instance=new ToastUtils(context);
		}
		return instance;
	}

	public void makeText(int resid){
		makeText(resid,Toast.LENGTH_SHORT);
	}
	public void makeText(String text){
		makeText(text,Toast.LENGTH_SHORT);
	}

	/**
	 * 单位时间内重复显示同一个提示toast直接不显示（2000毫秒）
	 * 
	 * @param text
	 * @param duration
	 */
	public  void makeText(String text, int duration) {
		View v = LayoutInflater.from(context).inflate(R.layout.toast_background, null);
		((TextView)v.findViewById(R.id.text)).setText(text);
		// Example: the same text at t=0 and t=1500 shows once. At t=2500 it shows again, because
		// only a showing updates the stored time.
		if(map.get(text)==null || System.currentTimeMillis() - map.get(text) > 2000){
			currentToast = new Toast(context);
			currentToast.setDuration(duration);
			currentToast.setView(v);
			currentToast.show();

			map.put(text, System.currentTimeMillis());
		}
	}

	/**
	 * 单位时间内重复显示同一个提示toast直接不显示（2000毫秒）
	 * 
	 * @param resId
	 * @param duration
	 */
	public  void makeText(int resId, int duration) {
		// Unlike the String overload, the layout is inflated only after the throttle check passes.
		if(map.get(resId)==null || System.currentTimeMillis() - map.get(resId) > 2000){
			View v = LayoutInflater.from(context).inflate(R.layout.toast_background, null);
			((TextView)v.findViewById(R.id.text)).setText(context.getString(resId));
			currentToast = new Toast(context);
			currentToast.setDuration(duration);
			currentToast.setView(v);
			currentToast.show();

			map.put(resId, System.currentTimeMillis());
		}
	}
}
