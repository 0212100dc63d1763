/*
 * Shows friend requests addressed to the logged-in user. onCreate reads the stored token and user
 * and closes with a toast when no user is stored. Otherwise it starts LoadRequestsTask with
 * ToGuestID equal to the user's id and Status 1. The task parses each row into a RelationshipInfo.
 * onPostExecute then shows a network toast, a "no requests" toast, or a NewFriendsAdaptor built
 * from the list, the token, the user and the current time. Resume and pause are reported to
 * MobclickAgent.
 */
package com.valtavio.shaxian.chatuidemo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.NewFriendsAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.RelationshipInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：别人发给我的好友请求，可接受或拒绝
 */
public class sy extends BaseActivity {

	/**
	 * The URL ends at the value list. onCreate appends "<id>,1", which pairs with ToGuestID,Status
	 * by position.
	 */
	private static final String URL_LOAD_REQUESTS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_RelationshipInfo&numEqualKeys=ToGuestID,Status&numEqualVaule=";
	private ListView requestList;
	private String accesstoken;
	private CengBarUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sy);
		requestList = (ListView) findViewById(R.id.sy_listview);
		accesstoken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		// Returning before the task keeps the request from being built from a null user.
		if (user == null) {
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// For user id 7 the query ends with "numEqualVaule=7,1&access_token=" followed by the
		// stored token.
		new LoadRequestsTask().execute(URL_LOAD_REQUESTS + user.getId() + ",1&access_token=" + accesstoken);
	}

	public class LoadRequestsTask extends AsyncTask<String, Void, List<RelationshipInfo>> {
		/**
		 * Set on the worker thread for code 201 and read in onPostExecute after the task
		 * completes.
		 */
		private boolean noData = false;

		@Override
		protected List<RelationshipInfo> doInBackground(String... params) {
			String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.d("CENBAR", jsonStr);
			// A null result means the request failed. An empty list means nothing came back.
			if (jsonStr.equals("VISITERROR")) {
				return null;
			}
			// On a JSONException the rows parsed so far are returned. Codes other than 200 and 201
			// give an empty list, which also ends in the "no requests" toast.
			List<RelationshipInfo> list = new ArrayList<RelationshipInfo>();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if (jsonObject.getInt("result_code") == 200) {
					JSONArray array = jsonObject.getJSONObject("data").getJSONArray("View_RelationshipInfo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						RelationshipInfo info = new RelationshipInfo();
						info.setID(obj.getInt("ID"));
						info.setFromGuestID(obj.getInt("FromGuestID"));
						info.setToGuestID(obj.getInt("ToGuestID"));
						info.setStatus(obj.getInt("status"));
						info.setAddtime(obj.getString("Addtime"));
						info.setInfo(obj.getString("Info"));
						info.setFromGuestName(obj.getString("FromGuestName"));
						info.setFromHeadPicPath(obj.getString("FromHeadPicPath"));
						info.setToGuestName(obj.getString("ToGuestName"));
						info.setToHeadPicPath(obj.getString("ToHeadPicPath"));
						list.add(info);
					}
				} else if (jsonObject.getInt("result_code") == 201) {
					noData = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<RelationshipInfo> result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(sy.this, "数据读取超时，请检查网络!", Toast.LENGTH_LONG).show();
			} else if (noData || result.isEmpty()) {
				Toast.makeText(sy.this, "没有新的好友请求", Toast.LENGTH_LONG).show();
			} else {
				// The timestamp comes from the device clock when the list loads.
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				requestList.setAdapter(new NewFriendsAdaptor(sy.this, result, accesstoken, user, date));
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
