/*
 * Shows a won voucher: onCreate reads the canteen name, the voucher number and the IsNormal flag
 * from the launching intent and puts them into three labels. IsNormal defaults to false when the
 * extra is absent, which picks the "优惠卷编号" label; true picks "免费卷编号".
 */
package com.valtavio.shaxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;

public class TheWinningActivity extends BaseActivity implements View.OnClickListener{
	private TextView CanteenNameText,typetext,VolumeDiscountRanDomNumText;
	private String CanteenName,VolumeDiscountRanDomNum,IsNormaltext;
	private Boolean IsNormal;
	private ImageView jinru;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thewinning);
		
		CanteenNameText=(TextView)findViewById(R.id.CanteenName);
		typetext=(TextView)findViewById(R.id.typetext);
		VolumeDiscountRanDomNumText=(TextView)findViewById(R.id.VolumeDiscountRanDomNum);
		jinru=(ImageView)findViewById(R.id.jinru);
		jinru.setOnClickListener(this);
		Intent intent=getIntent();
		// A missing string extra comes back null, and setText then shows an empty label.
		CanteenName=intent.getStringExtra("Name");
		VolumeDiscountRanDomNum=intent.getStringExtra("VolumeDiscountRanDomNum");
		IsNormal=intent.getBooleanExtra("IsNormal", false);
		if (IsNormal.equals(false)) {
			IsNormaltext="优惠卷编号";
			typetext.setText(IsNormaltext);
			
		}else {
			IsNormaltext="免费卷编号";
			typetext.setText(IsNormaltext);
		}
		CanteenNameText.setText(CanteenName);
		VolumeDiscountRanDomNumText.setText(VolumeDiscountRanDomNum);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}

}
