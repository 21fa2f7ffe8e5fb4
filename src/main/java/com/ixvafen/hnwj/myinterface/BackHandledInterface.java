package com.ixvafen.hnwj.myinterface;

import com.ixvafen.hnwj.base.BackHandledFragment;

/**
 * 该接口在 activity 主页面加载 fragment 时调用，告知 Activity 当前的 Fragment，用于回传返回键事件
 * 
 */
public interface BackHandledInterface {
	/** 在 Activity 中记录当前正在显示的 Fragment */
	void setSelectedFragment(BackHandledFragment selectedFragment);
}
