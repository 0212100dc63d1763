/*
 * Collects a post (message, two type choices, place and end time), checks it and submits it to the
 * server as a form in PostTask. The send button builds the field map on the UI thread. The task
 * posts it and, on result_code 200, returns result code 10 with the extra "succeed" and closes the
 * screen. The message text comes from message(), which subclasses override to change what is sent.
 */
package com.valtavio.shaxian.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布邀请卡：内容、类型（0-出售；1-出租；2-转让；3-合作）、方式（0-在线；1-面谈；2-不限）、地点、截止时间
 */
public class PostBbsActivity extends BaseActivity {

	/**
	 * The access token read in onCreate is appended when sending.
	 */
	private static final String URL_POST = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.TreatInfo&access_token=";
	private EditText edtMessage;
	private EditText edtAddress;
	private EditText edtEndTime;
	private RadioGroup rgTreatType;
	private RadioGroup rgObjecType;
	private CengBarUser user;
	private String accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_bbs);
		edtMessage = (EditText) findViewById(R.id.post_message);
		edtAddress = (EditText) findViewById(R.id.post_address);
		edtEndTime = (EditText) findViewById(R.id.post_endtime);
		rgTreatType = (RadioGroup) findViewById(R.id.post_treattype);
		rgObjecType = (RadioGroup) findViewById(R.id.post_objectype);
		// 截止时间默认一周后，用列表读取时 new Date(String) 能解析的格式
		edtEndTime.setText(new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH)
				.format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
		accessToken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		// Without a stored user the screen closes before the send button gets its listener.
		if (user == null) {
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		findViewById(R.id.post_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isBlank(edtMessage)) {
					Toast.makeText(PostBbsActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// This parse only validates the text; the raw text, not a reformatted date, is
					// what gets sent as EndTime.
					new Date(edtEndTime.getText().toString());
				} catch (IllegalArgumentException e) {
					Toast.makeText(PostBbsActivity.this, "截止时间格式不对！", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("GuestID", user.getId());
				data.put("TreatMessage", message());
				// The code sent is the checked button's position among the group's children, so
				// the layout's child order must match the numbering in the class comment.
				data.put("TreatType", rgTreatType.indexOfChild(findViewById(rgTreatType.getCheckedRadioButtonId())));
				data.put("ObjecType", rgObjecType.indexOfChild(findViewById(rgObjecType.getCheckedRadioButtonId())));
				data.put("Address", edtAddress.getText().toString());
				data.put("EndTime", edtEndTime.getText().toString());
				// AddTime uses the device's local clock and time zone.
				data.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				data.put("status", 1);
				new PostTask(data).execute(URL_POST + accessToken);
			}
		});
	}

	/**
	 * 发送的内容；二手页面在末尾加“（二手）”
	 */
	protected String message() {
		return edtMessage.getText().toString().trim();
	}

	public class PostTask extends AsyncTask<String, Void, String> {
		/**
		 * The field map is built on the UI thread and is only read by doInBackground.
		 */
		private HashMap<String, Object> data;

		public PostTask(HashMap<String, Object> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonStr = HttpUtils.sendPostMessage(params[0], data, "utf-8");
			Log.i("CENBAR", "post treat result:" + jsonStr);
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// VISITERROR is the marker HttpUtils returns for an unreachable server or an error
			// status.
			if (result.equals("VISITERROR")) {
				Toast.makeText(PostBbsActivity.this, "发布失败，请检查网络!", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A reply that is not JSON is only logged below, with no toast. Any other result
				// code shows the failure toast and keeps the screen open.
				if (jsonObject.getInt("result_code") == 200) {
					Toast.makeText(PostBbsActivity.this, "发布成功!", Toast.LENGTH_SHORT).show();
					// Result code 10 and the "succeed" extra are what a caller that used
					// startActivityForResult receives.
					setResult(10, new Intent().putExtra("result", "succeed"));
					finish();
				} else {
					Toast.makeText(PostBbsActivity.this, "发布失败！", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
