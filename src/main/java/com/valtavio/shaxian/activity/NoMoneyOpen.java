/*
 * Shows a screen built only from the nomoneyopen layout, with no data loading or listeners of its
 * own.
 */
package com.valtavio.shaxian.activity;

import android.os.Bundle;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;

public class NoMoneyOpen extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nomoneyopen);
	}
}
