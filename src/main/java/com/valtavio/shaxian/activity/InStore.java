/*
 * Menu screen with two buttons, one opening the coupon grid and one the coupon cards screen.
 * onResume and onPause report the screen to MobclickAgent analytics.
 */
package com.valtavio.shaxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 到店优惠：进入优惠劵列表（格子）或优惠劵卡片
 */
public class InStore extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instore);
		findViewById(R.id.instore_grid).setOnClickListener(this);
		findViewById(R.id.instore_cards).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons registered in onCreate reach this method, so any id other than
		// instore_grid is taken as the cards button.
		if (v.getId() == R.id.instore_grid) {
			startActivity(new Intent(this, CengProductHuiActivity.class));
		} else {
			startActivity(new Intent(this, NewCengProductHuiActivity.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
