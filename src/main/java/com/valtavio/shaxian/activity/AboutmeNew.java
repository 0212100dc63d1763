package com.valtavio.shaxian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.MyTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a text and a title passed in by AboutMeActivity as the "textm" and "title" extras. It must
 * be started with an extras bundle, because onCreate reads both keys from getExtras(). Only the
 * back area has a click listener, so onClick just finishes, and Umeng tracks the screen under
 * mPageName between onResume and onPause.
 */
public class AboutmeNew extends Activity implements View.OnClickListener{
	private MyTextView textabout;
	private TextView shitantitle;
	private LinearLayout forget_back_about_new;
	private final String mPageName = "AboutmeNew";
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.aboutme_next);
		forget_back_about_new=(LinearLayout)findViewById(R.id.forget_back_about_new);
		forget_back_about_new.setOnClickListener(this);
		shitantitle=(TextView)findViewById(R.id.shitantitle);
		textabout=(MyTextView)findViewById(R.id.textabout);
		String textm=getIntent().getExtras().getString("textm");
		String title=getIntent().getExtras().getString("title");
		// MyTextView shows the whole raw-resource text built by the caller.
		textabout.setText(textm);
		shitantitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		System.out.println("[[[[[[[[[[[[[[[[[");
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
