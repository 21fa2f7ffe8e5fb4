/*
 * Main screen hosting three fragments (home, help and user) in one container and switching between
 * them from a bottom bar. A tab can also be chosen by the launch intent or a new intent carrying
 * IS_SKIP_BOTTOM_PAGE and a SKIP_BOTTOM_PAGE position. Activity results are forwarded to the home
 * fragment. The back key goes to the home fragment first, and otherwise two presses within two
 * seconds are needed to exit.
 */
package com.ixvafen.hnwj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.base.BackHandledFragment;
import com.ixvafen.hnwj.base.BaseActivity;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.fragment.FragHelp;
import com.ixvafen.hnwj.fragment.FragHomeOld;
import com.ixvafen.hnwj.fragment.FragUser;
import com.ixvafen.hnwj.myinterface.BackHandledInterface;

/**
 * 主界面
 */
public class UiHome extends BaseActivity implements BackHandledInterface {
	/**
	 * The fragment currently in the container; switchContent compares against it by identity, so
	 * selecting the tab already shown does nothing.
	 */
	private Fragment mContent; // 当前的父容器
	private FragHomeOld fragHome; // 首页页面
	private FragHelp fragHelp; // 帮助页面
	private FragUser fragUser; // 我的页面
	private BackHandledFragment mBackHandledFragment; // 标示Fragment用来监听Activity返回键

	/**
	 * Intent extra keys: the position is applied only when the boolean flag is true, with 0 as the
	 * default position.
	 */
	public static final String SKIP_BOTTOM_PAGE = "skip_bottom_page";

	public static final String IS_SKIP_BOTTOM_PAGE = "is_skip_bottom_page";

	// 底部导航栏
	private BottomBar bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_home);
		validControl();
		initFragment();
		initView();
	}

	private void initView() {
		bottomBar = (BottomBar) findViewById(R.id.bottomBar);
		bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelected(int tabId) {
				switch (tabId) {
				case R.id.tab1:
					if (Config.DEBUG) {
						Log.e(TAG, "点击了首页");
					}
					switchContent(fragHome);
					break;
				case R.id.tab_help:
					if (Config.DEBUG) {
						Log.e(TAG, "点击了帮助");
					}
					switchContent(fragHelp);
					break;
				case R.id.tab5:
					if (Config.DEBUG) {
						Log.e(TAG, "点击了的人中心");
					}
					switchContent(fragUser);
					break;
				}
			}
		});
		Intent intent = getIntent();
		if (intent.getBooleanExtra(IS_SKIP_BOTTOM_PAGE, false)) {
			int skip = intent.getIntExtra(SKIP_BOTTOM_PAGE, 0);
			// Handles a launch intent that asks for a tab; onNewIntent does the same for an intent
			// delivered to the running activity.
			bottomBar.selectTabAtPosition(skip);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra(IS_SKIP_BOTTOM_PAGE, false)) {
			int skip = intent.getIntExtra(SKIP_BOTTOM_PAGE, 0);
			bottomBar.selectTabAtPosition(skip);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Always forwarded to the home fragment, whichever tab is showing.
		fragHome.onActivityResult(requestCode, resultCode, data);// 首页网页的文件选择结果
	}

	private void initFragment() {
		// All three fragments are created once and kept in fields, so switching tabs reuses the
		// same instances.
		fragHome = new FragHomeOld();
		fragHelp = new FragHelp();
		fragUser = new FragUser();
		switchContent(fragHome);
	}

	/**
	 * 
	 * 函数名 : switchContent(Fragment to) <br>
	 * 用 途 : fragment 切换<br>
	 * 参数描述 : @param to <br>
	 * 返回值 : void<br>
	 */
	private void switchContent(Fragment to) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (mContent != to) {
			// replace removes whatever is in the container before adding the target, so only one
			// of these fragments is attached at a time.
			transaction.replace(R.id.content, to).commit();// 替换
			mContent = to;
		}
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandledFragment = selectedFragment;
	}

	private long firstTime;

	/** 监听back事件 */
	@Override
	public void onBackPressed() {
		// The home fragment is asked first regardless of the selected tab; a true result means it
		// consumed the key.
		if (fragHome.onBackPressed()) {
			return;
		} else {
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first press always shows the toast; presses at 10000
			// and 11500 ms exit, while at 10000 and 12500 ms the second press only toasts again.
			if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2000毫秒，则不退出
				toast("再按一次退出程序");
				firstTime = secondTime;// 更新firstTime
			} else {// 两次按键小于2秒时，退出应用
				// Sends the logout broadcast before the default back handling finishes the
				// activity.
				sendBroadcast(new Intent("logout"));
				super.onBackPressed();
			}
		}

	}

	private void validControl() {
	}

}
