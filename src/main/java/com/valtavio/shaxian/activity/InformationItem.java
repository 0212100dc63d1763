/*
 * Shows one information entry passed in through the launching Intent: a title, an HTML-formatted
 * body, a time string and an image path, which is appended to the server root and loaded
 * asynchronously behind a placeholder. Tapping the back layout finishes the activity, and resume
 * and pause report the page and session to analytics. A static helper converts full-width
 * characters to half-width and spaces out punctuation.
 */
package com.valtavio.shaxian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.MyTextView;
import com.umeng.analytics.MobclickAgent;

public class InformationItem extends Activity{

	private MyTextView information_title;
	private ImageView information_image;
	private MyTextView information_text;
	private MyTextView information_time;
	private ImageView forget_back_infor;
	private LinearLayout forget_back_b;
	private Context mContext;
	/**
	 * Page name reported at page start in onResume and at page end in onPause, so both calls use
	 * the same string.
	 */
	private final String mPageName = "InformationItem";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_tv_item);
		mContext = this;
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Expects the launching Intent to carry extras under these four keys, all read as strings.
		String title=bundle.getString("title");
		String image=bundle.getString("image");
		String text=bundle.getString("text");
		String time=bundle.getString("time");
		
		information_title=(MyTextView)findViewById(R.id.information_title);
		information_image=(ImageView)findViewById(R.id.information_image);
		information_text=(MyTextView)findViewById(R.id.information_text);
		information_time=(MyTextView)findViewById(R.id.information_time);
		forget_back_infor=(ImageView)findViewById(R.id.forget_back_infor);
		forget_back_b=(LinearLayout)findViewById(R.id.forget_back_b);
		
		information_title.setText(title);	
		// The body is parsed as HTML, so tags in the text become styled spans rather than literal
		// markup.
		information_text.setText(Html.fromHtml(text));
		information_time.setText(time);
		
		forget_back_b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Shows image01 until the download finishes, and keeps the bitmap in both memory and disk
		// caches so reopening the same item can skip the network.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image01)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		// The image extra is a relative path joined to the server root.
		ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+image,information_image,options);
	}

	/**
	 * Trims the input, maps the ideographic space to an ASCII space, and lowers each character
	 * strictly between U+FF00 and U+FF5F by 65248, e.g. U+FF21 becomes U+0041 'A'.
	 */
	public  static String ToDBC(String input) {  
		char[] c = input.trim().toCharArray();
       for (int i = 0; i < c.length; i++) {  
           if (c[i] == '　') {  
               c[i] = ' ';  
           } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {  
               c[i] =  (char) (c[i] - 65248);}
               }
		String returnString = new String(c);

		// Each mark then gets a trailing space; replaceAll takes a regex, so '.' and '?' are
		// escaped, and the ASCII '!' and ':' are swapped for full-width forms plus a space.
		returnString = returnString.replaceAll("\\.",". ");// 对.后面的空格的处理
		returnString = returnString.replaceAll("！", "！ ");// 对！后面的空格的处理
		returnString = returnString.replaceAll("。", "。 ");// 对。后面的空格的处理
		returnString = returnString.replaceAll("？", "？ ");// 对？后面的空格的处理
		returnString = returnString.replaceAll("，", ", ");// 对，后面的空格的处理
		returnString = returnString.replaceAll("\\?", "? ");// 对?后面的空格的处理
		returnString = returnString.replaceAll(",", ", ");// 对,后面的空格的处理
		returnString = returnString.replaceAll("、", "、 ");// 对、后面的空格的处理
		returnString = returnString.replaceAll("!", "！ ");// 对!后面的空格的处理
		returnString = returnString.replaceAll(":", "： ");// 对:后面的空格的处理
		return returnString;
	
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
