/*
 * Shows the about screen with the app's version name and five tappable rows plus a back area. Row
 * 1 opens SuggestionActivity, but only when the network is up. Rows 2 to 4 each read a raw text
 * resource and pass its text and a title to AboutmeNew through the "textm" and "title" extras. Row
 * 5 does nothing, and the back area finishes. Umeng page tracking is started in onResume and ended
 * in onPause under mPageName, so each visit is recorded as one page.
 */
package com.valtavio.shaxian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.NetworkUtils;
import com.valtavio.shaxian.cenbar.utils.TxtReader;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public class AboutMeActivity extends Activity implements View.OnClickListener {
	private LinearLayout forget_back_about;
	private RelativeLayout aboutme_t1;
	private RelativeLayout aboutme_t2;
	private RelativeLayout aboutme_t3;
	private RelativeLayout aboutme_t4;
	private RelativeLayout aboutme_t5;
	private TextView banbenhao;
	private final String mPageName = "AboutMeActivity";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.aboutme);

		aboutme_t1 = (RelativeLayout) findViewById(R.id.aboutme_t1);
		aboutme_t2 = (RelativeLayout) findViewById(R.id.aboutme_t2);
		aboutme_t3 = (RelativeLayout) findViewById(R.id.aboutme_t3);
		aboutme_t4 = (RelativeLayout) findViewById(R.id.aboutme_t4);
		aboutme_t5 = (RelativeLayout) findViewById(R.id.aboutme_t5);
		banbenhao=(TextView)findViewById(R.id.banbenhao);
		// Filled once at creation, with the versionName or the fallback text from getVersion.
		banbenhao.setText(getVersion());

		aboutme_t1.setOnClickListener(this);
		aboutme_t2.setOnClickListener(this);
		aboutme_t3.setOnClickListener(this);
		aboutme_t4.setOnClickListener(this);
		aboutme_t5.setOnClickListener(this);

		forget_back_about = (LinearLayout) findViewById(R.id.forget_back_about);
		forget_back_about.setOnClickListener(this);

	}
	
	/**
	 * Looks up this package's own PackageInfo and returns its versionName. Any exception is
	 * printed, and the fixed fallback string is returned instead.
	 */
	public String getVersion() {   
	    try {   
	           PackageManager manager = this.getPackageManager();   
	           PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);   
	           String version = info.versionName;   
	        return version;
	    } catch (Exception e) { 
	    	e.printStackTrace();
	    }
	    return "找不到";   
	} 

	@Override
	public void onClick(View v) {

		// Every row and the back area share this listener, and the view id picks the action.
		switch (v.getId()) {
		case R.id.forget_back_about:
			finish();
			break;
		case R.id.aboutme_t1:
			// Shows a toast before the network check, so it appears on every tap whether or not
			// the screen opens.
			Toast.makeText(this , "1" ,Toast.LENGTH_LONG).show();
			// If the network is down, only an error toast is shown and no activity is started.
			if (NetworkUtils.isOpenNetwork(this)) {
				Log.v("cenbar", "访问省份数据，网络正常！");
				Intent intent = new Intent(this, SuggestionActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无法连接到网络，请检查网络配置", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.aboutme_t2:
			// Rows 2, 3 and 4 repeat one pattern with a different raw resource and title.
			// AboutmeNew reads the same two keys, so renaming a key here breaks it.
			InputStream inputStream1 = AboutMeActivity.this.getResources()
					.openRawResource(R.raw.syzn);
			String textm1 = TxtReader.getString(inputStream1);
			Intent intent1 = new Intent();
			intent1.setClass(AboutMeActivity.this, AboutmeNew.class);
			Bundle bundle = new Bundle();
			bundle.putString("textm", textm1);
			bundle.putString("title", "使用指南");
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		case R.id.aboutme_t3:
			InputStream inputStream = AboutMeActivity.this.getResources()
					.openRawResource(R.raw.rjjs);
			String textm = TxtReader.getString(inputStream);
			Intent intent = new Intent();
			intent.setClass(AboutMeActivity.this, AboutmeNew.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("textm", textm);
			bundle4.putString("title", "软件介绍");
			intent.putExtras(bundle4);
			startActivity(intent);
			break;
		case R.id.aboutme_t4:
			InputStream inputStream3 = AboutMeActivity.this.getResources()
					.openRawResource(R.raw.masidjsadjasidj);
			String textm3 = TxtReader.getString(inputStream3);
			Intent intent3 = new Intent();
			intent3.setClass(AboutMeActivity.this, AboutmeNew.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("textm", textm3);
			bundle3.putString("title", "协议及说明");
			intent3.putExtras(bundle3);
			startActivity(intent3);
			break;
		// Tapping row 5 has no effect.
		case R.id.aboutme_t5:

			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each onPageStart here is matched by onPageEnd in onPause under the same name.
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
