/*
 * Lets the signed-in user edit profile fields and posts the changes to a remote API. onCreate
 * loads the access token and stored user, binds the inputs, and wires the sex row, the hidden
 * entrance-type row and the finish button to onClick. The row clicks open a shared picker dialog
 * through showDialog, and onPrepareDialog fills its list per id. The button runs
 * SendUpdateuserinfoAskTask, which posts the non-blank fields and, on a 200 reply, copies the
 * inputs into userme via settextview and returns it as the activity result.
 */
package com.valtavio.shaxian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.view.DialogEdiet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TheEditorActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llyt_sex;
	private LinearLayout llyt_entrancetype;
	private TextView tv_sex;
	private TextView tv_entrancetype;
	private Context mContext;
	private DialogEdiet dialog = null;
	private CengBarUser user;
	/**
	 * The token read in onCreate is appended to this URL at click time, so it travels as a query
	 * parameter.
	 */
	private static final String URL_Alter_Self = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Update.Guests&access_token=";
	private String accessToken;
	private EditText edit_reg_nickname;
	private EditText nianling;
	private EditText shenggao;
	private EditText zhuanye;
	private EditText haoyouxuanyan;
	private Button btn_wancgheng;
	private CengBarUser userme;
	private CengBarProgressDialog dialoguifo = null;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theeditor);
		
		accessToken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		// The task's doInBackground reads user.getId(), so an update needs a user stored under
		// this key.
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		edit_reg_nickname=(EditText)findViewById(R.id.edit_reg_nickname);
		nianling=(EditText)findViewById(R.id.nianling);
		shenggao=(EditText)findViewById(R.id.shenggao);
		zhuanye=(EditText)findViewById(R.id.zhuanye);
		haoyouxuanyan=(EditText)findViewById(R.id.haoyouxuanyan);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_entrancetype = (TextView) findViewById(R.id.tv_entrancetype);
		llyt_sex = (LinearLayout) findViewById(R.id.llyt_sex);
		llyt_sex.setOnClickListener(this);
		llyt_entrancetype = (LinearLayout) findViewById(R.id.llyt_entrancetype);
		// Hidden, so in this layout only the sex row opens the picker, yet tv_entrancetype's text
		// is still posted when non-blank.
		llyt_entrancetype.setVisibility(View.GONE);
		llyt_entrancetype.setOnClickListener(this);
		btn_wancgheng=(Button)findViewById(R.id.btn_wancgheng);
		btn_wancgheng.setOnClickListener(this);
		userme=new CengBarUser();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_sex:
			showDialog(1);
			break;
		case R.id.llyt_entrancetype:
			showDialog(2);
			break;
			 
		case R.id.btn_wancgheng:
			// The progress dialog must exist before execute, because the task's onPreExecute shows
			// it and onPostExecute dismisses it; it is not cancelable, so it stays up while the
			// post runs.
			dialoguifo = new CengBarProgressDialog(this, "正在修改个人信息...");
			 dialoguifo.setCancelable(false);
			new SendUpdateuserinfoAskTask().execute(URL_Alter_Self+accessToken);
			
			break;

		}

	}

	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Any positive id gets a DialogEdiet; the framework keeps the instance per id and calls
		// onPrepareDialog before each showing, so the list is filled there rather than here.
		if (id > 0) {
			dialog = new DialogEdiet(this);
			Log.v("cenbar", "now create dialog!");
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Deprecated
	protected void onPrepareDialog(int id, Dialog baseDialog) {
		// The cast relies on onCreateDialog having built a DialogEdiet for this id.
		dialog = (DialogEdiet) baseDialog;
		if (id == 1) {
			List<String> data = new ArrayList<String>();
			data.add("男");
			data.add("女");
			data.add("暂时保密");
			// The adapter gets a type tag and the option list, and notifyDataSetChanged redraws it
			// each time the dialog is shown.
			dialog.getAdapter().setDataType("sex");
			dialog.getAdapter().setData(data);
			dialog.getAdapter().notifyDataSetChanged();
		} else if (id == 2) {
			List<String> data = new ArrayList<String>();
			data.add("大学本科");
			data.add("硕士研究生");
			data.add("博士研究生");
			data.add("大学专科");
			data.add("中专");
			dialog.getAdapter().setDataType("entranceType");
			dialog.getAdapter().setData(data);
			dialog.getAdapter().notifyDataSetChanged();
		}
		super.onPrepareDialog(id, dialog);
	}

	public TextView getTvSex() {
		return tv_sex;
	}

	public void setTvSex(TextView tv_sex) {
		this.tv_sex = tv_sex;
	}

	public TextView getTvEntranceType() {
		return tv_entrancetype;
	}

	public void setTvEntranceType(TextView tv_entrancetype) {
		this.tv_entrancetype = tv_entrancetype;
	}

	public CengBarUser getCengBarUser() {
		return user;
	}

	public void setUser(CengBarUser user) {
		this.user = user;
	}
	
	
	 public class SendUpdateuserinfoAskTask extends AsyncTask<String, Void, String> {
			private boolean noData = false;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialoguifo.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// ID is always sent, and every other key only when its field is non-blank, so
				// blank inputs are left out of the post body.
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("ID", user.getId());
				if (!edit_reg_nickname.getText().toString().equals("")) {
					data.put("GuestName",edit_reg_nickname.getText().toString());
				}
				if (!nianling.getText().toString().equals("")) {
					data.put("TopEnvironmentCanteenID",nianling.getText().toString()); 
				}
				if (!shenggao.getText().toString().equals("")) {
					data.put("Height", shenggao.getText().toString());
				}
				if (!zhuanye.getText().toString().equals("")) {
					data.put("Card2Info", zhuanye.getText().toString());
				}
				if (!tv_entrancetype.getText().toString().equals("")) {
					data.put("Card1Info", tv_entrancetype.getText().toString());
				}
				if (!tv_sex.getText().toString().equals("")) {
					data.put("Sex", tv_sex.getText().toString());
				}
				if (!haoyouxuanyan.getText().toString().equals("")) {
					data.put("Memo", haoyouxuanyan.getText().toString());
				}
				
				
				
				// Returns the raw response text, which onPostExecute parses on the main thread.
				String jsonStr = HttpUtils.sendPostMessage(params[0], data, "utf-8");
				Log.i("CENBAR=========================", "reguser result json:" + jsonStr);
				return jsonStr;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed before parsing so the dialog closes whatever the outcome.
				dialoguifo.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Example: result_code 200 fills userme, returns it with result code 10 and
					// closes the screen; 201 or 202 shows result_desc in a long toast and keeps
					// the screen open; any other code shows nothing.
					if (jsonObject.getInt("result_code") == 200) {
						Intent intent = new Intent();

						settextview();

						// 把返回数据存入Intent
						if (userme!=null) {
						intent.putExtra("result", userme);
						Log.d("sysysy====", userme.getNickName().toString());
						setResult(10, intent);
						}else{
							setResult(11, intent);
						}
					
					
						finish();
					} else {
						if (jsonObject.getInt("result_code") == 201
								|| jsonObject.getInt("result_code") == 202) {
							String resultDesc = jsonObject
									.getString("result_desc");
							Toast.makeText(
									TheEditorActivity.this,
									resultDesc, Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (JSONException e) {
					// Malformed JSON only logs the stack trace; the dialog is already gone and the
					// screen stays open.
					e.printStackTrace();
				}
			}
	 }
	 
	 /**
	  * Copies each input into userme for the caller, and a blank field gets a fixed digit string
	  * from "1" to "7" instead. Example: nianling "20" becomes "20岁" and shenggao "170" becomes
	  * "170元".
	  */
	 private void settextview(){
	 	if (!TextUtils.isEmpty(edit_reg_nickname.getText())) {
	 		userme.setNickName(edit_reg_nickname.getText().toString());
	 		}else{
	 			userme.setNickName("1");
	 		}
	 	if (!TextUtils.isEmpty(nianling.getText())) {
	 		userme.setNiangling(nianling.getText().toString()+"岁");
	 		}else{
	 			userme.setNiangling("2");
	 		}
	 	if (!TextUtils.isEmpty(shenggao.getText())) {
	 		userme.setShengao(shenggao.getText().toString()+"元");
	 		}else{
	 			userme.setShengao("3");
	 		}
	     if (!TextUtils.isEmpty(zhuanye.getText())) {
	 		userme.setZhuangye(zhuanye.getText().toString());
	 		}else{
	 			userme.setZhuangye("4");
	 		}
	     if (!TextUtils.isEmpty(tv_sex.getText())) {
	 		userme.setSex(tv_sex.getText().toString());
	 		}else{
	 			userme.setSex("5");
	 		}
	   if (!TextUtils.isEmpty(tv_entrancetype.getText())) {
		 		userme.setXueli(tv_entrancetype.getText().toString());
		 		}else{
		 			userme.setXueli("6");
		 		}
	   if (!TextUtils.isEmpty(haoyouxuanyan.getText())) {
		 		userme.setMemo(haoyouxuanyan.getText().toString());
		 		}else{
		 			userme.setMemo("7");
		 		}
	 
	 	
	 }
	 private final String mPageName = "TheEditorActivity";

		@Override
		public void onResume() {
			// Paired with the call in onPause so the analytics agent can time this page.
			super.onResume();
			/** 统计页面 */
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			/** 统计页面 */
			MobclickAgent.onPause(this);
		}
		

}
