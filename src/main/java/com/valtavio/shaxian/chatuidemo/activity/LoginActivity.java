/*
 * Login screen. onClick rejects a blank phone or password for both buttons, then either runs
 * LoginTask, which posts GuestPhone and Password to the login action, or passes the typed values
 * to the registration screen and closes. On result_code 200, toUser turns data.guest into a
 * CengBarUser, which gets the typed password. The user goes into DemoApplication.loginedUser and
 * shared storage, with its access token, before the screen finishes. Other codes show result_desc.
 * Resume and pause are reported to MobclickAgent.
 */
package com.valtavio.shaxian.chatuidemo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.activity.RegisterAndResetPwdActivity;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.entity.Canteen;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.School;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号和密码；注册时把输入的手机号和密码交给注册页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This full URL carries no access token, since none exists before login.
	 */
	private static final String URL_LOGIN = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.login";
	private EditText edtPhone;
	private EditText edtPassword;
	/**
	 * Set in onClick before the task starts and read by doInBackground on the worker thread.
	 */
	private String phone;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		edtPhone = (EditText) findViewById(R.id.edt_login_phone);
		edtPassword = (EditText) findViewById(R.id.edt_login_password);
		((Button) findViewById(R.id.btn_login)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_login_register)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The check comes before the button branch, so the register button also needs both fields.
		if (CommonUtils.isBlank(edtPhone) || CommonUtils.isBlank(edtPassword)) {
			Toast.makeText(this, "手机号和密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the phone is trimmed; spaces in the password are kept as typed.
		phone = edtPhone.getText().toString().trim();
		password = edtPassword.getText().toString();
		if (v.getId() == R.id.btn_login) {
			new LoginTask().execute(URL_LOGIN);
		} else {
			Intent intent = new Intent(this, RegisterAndResetPwdActivity.class);
			intent.putExtra("userphone", phone);
			intent.putExtra("userpassword", password);
			startActivity(intent);
			// Finishing drops this screen from the back stack.
			finish();
		}
	}

	public class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("GuestPhone", phone);
			data.put("Password", password);
			String jsonStr = HttpUtils.sendPostMessage(params[0], data, "utf-8");
			Log.i("CENBAR", "login result received");
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The string "VISITERROR" from HttpUtils is treated as a failed request, and no JSON
			// is parsed.
			if (result.equals("VISITERROR")) {
				Toast.makeText(LoginActivity.this, "登录失败，请检查网络!", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("result_code") == 200) {
					// A missing data or guest object throws JSONException, which is only printed.
					// No toast appears and the screen stays open.
					CengBarUser user = toUser(jsonObject.getJSONObject("data").getJSONObject("guest"));
					// 修改密码时作为旧密码发送
					user.setPasswd(password);
					((DemoApplication) getApplicationContext()).loginedUser = user;
					// Stored under "cenbar-accesstoken", the key DemoApplication.getAccessUrl
					// reads when a token is requested.
					CenbarSharedStore.setStrData(user.getAccessToken(), LoginActivity.this, "cenbar-accesstoken");
					// The stored copy lets DemoApplication find the user again after loginedUser
					// is lost.
					CenbarSharedStore.saveObject(user, LoginActivity.this, "cenbar-userinfo");
					Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(LoginActivity.this, jsonObject.getString("result_desc"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 由登录应答里的 guest 建立用户
	 */
	private static CengBarUser toUser(JSONObject jsonObj) throws JSONException {
		// Each getter throws JSONException when its key is absent, so one missing field aborts the
		// whole login. The canteen name comes from BackUp2, and the school carries only its id,
		// leaving its name null.
		CengBarUser user = new CengBarUser();
		user.setId(jsonObj.getInt("ID"));
		user.setAccessToken(jsonObj.getString("AccessToken"));
		user.setPhoneCode(jsonObj.getString("GuestPhone"));
		user.setNickName(jsonObj.getString("GuestName"));
		user.setHeadPicPath(jsonObj.getString("HeadPicPath"));
		user.setGtId(jsonObj.getString("GTID"));
		user.setSex(jsonObj.getString("Sex"));
		Canteen canteen = new Canteen();
		canteen.setCanteenId(jsonObj.getInt("TopCanteenID"));
		canteen.setCanteenName(jsonObj.getString("BackUp2"));
		user.setCanteen(canteen);
		School school = new School();
		school.setSchoolId(jsonObj.getInt("BindSchoolID"));
		user.setSchool(school);
		return user;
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
