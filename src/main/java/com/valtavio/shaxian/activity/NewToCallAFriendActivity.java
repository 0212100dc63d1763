/*
 * Lists the user's friends by nickname and, when one is tapped, posts an invitation that links the
 * current user, that friend and a coupon on the server. onCreate reads the coupon id from the
 * intent, and the token and user from CenbarSharedStore. InviteTask then sends the form in the
 * background and closes the screen on a 200 result code. The friends list and the shown names
 * share one order, so a row position indexes straight into friends.
 */
package com.valtavio.shaxian.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.chatuidemo.domain.User;
import com.valtavio.shaxian.entity.CengBarUser;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友一起抢双人优惠劵：列出我的好友，点一个即发出邀请
 */
public class NewToCallAFriendActivity extends BaseActivity {

	/**
	 * The access token is appended when a row is tapped, so this URL has to keep ending with
	 * access_token=.
	 */
	private static final String URL_INVITE = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.VolumeDiscountRelations&access_token=";
	private ListView friendList;
	private String accesstoken;
	private CengBarUser user;
	// 优惠劵ID（extra 名为 CanteenID）
	private int CanteenID;
	private List<User> friends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_to_call_a_friend);
		// A missing extra gives -1, which is still sent as VolumeDiscountID.
		CanteenID = getIntent().getIntExtra("CanteenID", -1);
		((TextView) findViewById(R.id.call_friend_title)).setText("邀请好友：" + getIntent().getStringExtra("CanteenName"));
		friendList = (ListView) findViewById(R.id.call_friend_listview);
		accesstoken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new InviteTask().execute(URL_INVITE + accesstoken, String.valueOf(friends.get(position).getId()));
			}
		});
		// 好友列表由 DemoApplication 在后台加载
		friends = new ArrayList<User>(DemoApplication.getInstance().getContactList().values());
		// With no friends the method returns before setting an adapter, so the list stays empty
		// and no row can be tapped.
		if (friends.isEmpty()) {
			Toast.makeText(this, "你还没有好友", Toast.LENGTH_LONG).show();
			return;
		}
		List<String> names = new ArrayList<String>();
		for (User friend : friends) {
			names.add(friend.getNick());
		}
		friendList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	public class InviteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the full URL with the token, and params[1] is the friend id as text,
			// parsed back to an Integer for PartyIDs.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("MasterID", user.getId());
			data.put("PartyIDs", Integer.valueOf(params[1]));
			data.put("VolumeDiscountID", CanteenID);
			data.put("Status", 1);
			data.put("PartyInfo", user.getNickName());
			// AddTime uses the device's local clock and time zone.
			data.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			String jsonStr = HttpUtils.sendPostMessage(params[0], data, "utf-8");
			Log.i("CENBAR", "invite result:" + jsonStr);
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Success needs both a non-error reply and result_code 200. A reply that is not
				// JSON raises JSONException, which is caught, so the failure toast below still
				// shows.
				if (!result.equals("VISITERROR") && new JSONObject(result).getInt("result_code") == 200) {
					Toast.makeText(NewToCallAFriendActivity.this, "邀请已发送!", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(NewToCallAFriendActivity.this, "邀请发送失败！", Toast.LENGTH_LONG).show();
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
