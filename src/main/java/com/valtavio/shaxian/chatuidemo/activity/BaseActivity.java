/*
 * Base for the app's screens: each resume reloads DemoApplication's contact list while a user is
 * logged in, and back(View) finishes the screen for layouts that bind it.
 */
package com.valtavio.shaxian.chatuidemo.activity;

import android.app.Activity;
import android.view.View;

import com.valtavio.shaxian.chatuidemo.DemoApplication;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// 已登录时刷新好友列表，加好友前的检查用的是最新的
		if (!"".equals(DemoApplication.getInstance().getUserName())) {
			DemoApplication.getInstance().refreshContacts();
		}
	}

	/**
	 * 返回（布局里 android:onClick="back"）
	 */
	public void back(View v) {
		finish();
	}
}
