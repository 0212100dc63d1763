/*
 * Uses the same screen and request as the parent. The only differences are the title, set after
 * super.onCreate has inflated the layout, and the second-hand marker appended to the message.
 */
package com.valtavio.shaxian.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valtavio.shaxian.R;

/**
 * 发布二手：二手帖子以内容末尾的“（二手）”区分
 */
public class PostBbsActivityTwo extends PostBbsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.post_title)).setText("发布二手");
	}

	@Override
	protected String message() {
		return super.message() + "（二手）";
	}
}
