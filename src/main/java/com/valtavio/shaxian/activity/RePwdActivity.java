/*
 * Lets the signed-in user change their password. Clicking the button checks that the new password
 * is non-empty and matches its confirmation. It then loads the access token and stored user and
 * runs SendAlterTask, sending the old password from the stored user and the new one, both
 * URL-encoded. On result_code 200, onPostExecute writes the new password into the stored user,
 * saves it, opens MainActivity and finishes.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valtavio.shaxian.MainActivity;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RePwdActivity extends BaseActivity {

	private Button alter;
	private EditText edt3;
	private EditText edt4;
	private CengBarProgressDialog progreeDlg = null;
	private CengBarUser user;
	/**
	 * Kept as fields because onPostExecute reads t3 after the click has returned. t3 is sent as
	 * the new password, and t4 must equal it.
	 */
	private String t3;
	private String t4;
	private String accessToken;
	private Context mContext;
	private static final String URL_ALTER_PWD = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.changepwd&access_token=";
	private final String mPageName = "RePwdActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_activity_repwd);
		alter = (Button) findViewById(R.id.alter);
		edt3 = (EditText) findViewById(R.id.edtalter3);
		edt4 = (EditText) findViewById(R.id.edtalter4);
		alter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so the values match whatever is in the fields when the
				// button is pressed.
				t3 = edt3.getText().toString();
				t4 = edt4.getText().toString();
				// Only t3 is checked for emptiness. If t3 is non-empty, the equality test that
				// follows rules out an empty t4.
				if (t3.toString().length() != 0) {
					if (t3.equals(t4)) {
						// A new dialog is created for each submit. SendAlterTask shows and
						// dismisses progreeDlg, so the task must start only after this assignment.
						progreeDlg = new CengBarProgressDialog(RePwdActivity.this, "正在提交修改信息...");
						progreeDlg.setCancelable(false);
						accessToken = CenbarSharedStore.getStrData(RePwdActivity.this, "cenbar-accesstoken");
						user = (CengBarUser) CenbarSharedStore.getObject(RePwdActivity.this,
								"cenbar-userinfo");
						// Uri.encode escapes reserved characters, so a password such as "a&b" is
						// sent as "a%26b" and cannot split the query.
						new SendAlterTask().execute(new String[] { URL_ALTER_PWD + accessToken + "&oldpwd="
								+ Uri.encode(user.getPasswd()) + "&newpwd=" + Uri.encode(t3) });
					} else {
						Toast.makeText(getApplicationContext(), "确认密码与新密码不符！", Toast.LENGTH_SHORT).show();
						// Clears only the confirmation field so the user can retype it.
						edt4.setText("");
						edt4.setFocusable(true);
					}
				} else {
					Toast.makeText(getApplicationContext(), "长度不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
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

	public class SendAlterTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progreeDlg.show();
		}

		@Override
		protected String doInBackground(String... params) {

			Log.d("CENBAR", "login start!");
			// The raw response body, or "VISITERROR" when the request fails.
			String strGson = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.d("strGson", "strGson=" + strGson);
			return strGson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("CENBAR", "foodie user result(json):" + result);
			if (result.equals("VISITERROR")) {
				CommonUtils.showShortMsg(RePwdActivity.this, "修改失败，请重试！");
			} else {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// The stored user supplies oldpwd on the next change, so saving t3 into it
					// keeps the stored password in step with the server.
					if (jsonObject.getInt("result_code") == 200) {
						CommonUtils.showShortMsg(RePwdActivity.this, "修改成功发送!");
						user.setPasswd(t3);
						CenbarSharedStore.saveObject(user, RePwdActivity.this, "cenbar-userinfo");
						Intent intent = new Intent();
						intent.setClass(RePwdActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so the back button does not return to it
						// after MainActivity opens.
						finish();
					} else if (jsonObject.getInt("result_code") == 203) {
						// Any result_code other than 200 or 203, and any parse error, shows no
						// message and leaves the screen open.
						CommonUtils.showShortMsg(RePwdActivity.this, "发送失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Dismissed on every path, including "VISITERROR" and parse failures.
			progreeDlg.dismiss();
		}
	}
}
