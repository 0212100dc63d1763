/*
 * Application object that every screen reaches through getInstance: onCreate stores the instance,
 * sets up the shared image loader with one placeholder drawable and a memory cache, and creates
 * the location client. The current user comes from loginedUser or, when that is null, from the
 * object stored under "cenbar-userinfo". That user drives getUserName, the contact query, and
 * whether the contacts are cleared. refreshContacts refills contactList on the main thread after a
 * background request. getInstance returns null until onCreate has run.
 */
package com.valtavio.shaxian.chatuidemo;

import android.app.Application;
import android.os.AsyncTask;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.domain.User;
import com.valtavio.shaxian.entity.CengBarUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：初始化图片加载和定位，保存登录用户和好友列表
 */
public class DemoApplication extends Application {

	/**
	 * The act name is appended as is, so getAccessUrl builds every request URL from this prefix.
	 */
	private static final String BASE_URL = "http://203.0.113.10:8003/cb-api.aspx?act=";

	private static DemoApplication instance;

	public LocationClient mLocationClient;

	/**
	 * 当前登录的用户
	 */
	public CengBarUser loginedUser;

	/**
	 * 好友列表，key为好友手机号
	 */
	private Map<String, User> contactList = new HashMap<String, User>();

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image01).showImageOnFail(R.drawable.image01)
				.showImageForEmptyUri(R.drawable.image01).cacheInMemory(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		// Application.onCreate runs before any activity, so the loader is configured before any
		// screen displays images.
		ImageLoader.getInstance().init(config);

		mLocationClient = new LocationClient(this);
	}

	/**
	 * The in-memory user wins. After a process restart loginedUser is null, so the stored copy is
	 * used, or null when nobody has logged in.
	 */
	private CengBarUser currentUser() {
		if (loginedUser != null) {
			return loginedUser;
		}
		return (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
	}

	/**
	 * 登录用户的手机号，未登录时为空串
	 */
	public String getUserName() {
		CengBarUser user = currentUser();
		// BaseActivity compares the result against "" to decide whether a user is logged in.
		if (user == null || user.getPhoneCode() == null) {
			return "";
		}
		return user.getPhoneCode();
	}

	/**
	 * 接口地址，withToken时带上保存的access_token
	 */
	public String getAccessUrl(String act, boolean withToken) {
		// The token is read from storage on each call, so a fresh login takes effect at once.
		// ("usrmgr.login", true) gives the prefix + "usrmgr.login&access_token=" + the stored
		// token.
		String url = BASE_URL + act;
		if (withToken) {
			url += "&access_token=" + CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		}
		return url;
	}

	/**
	 * Returns the live map. refreshContacts refills this same instance, so a held reference sees
	 * later updates.
	 */
	public Map<String, User> getContactList() {
		return contactList;
	}

	/**
	 * 后台重新加载好友列表：我发起且已通过（Status 0）的好友关系
	 */
	public void refreshContacts() {
		CengBarUser user = currentUser();
		if (user == null) {
			// With no user the list is cleared at once and no request is sent.
			contactList.clear();
			return;
		}
		// Keys and values pair by position: FromGuestID with the user's id and Status with 0. For
		// id 5 the tail reads "numEqualVaule=5,0&pagesize=1000".
		String url = getAccessUrl("usrmgr.GetAllForSearch.View_RelationshipInfo", true)
				+ "&numEqualKeys=FromGuestID,Status&numEqualVaule=" + user.getId() + ",0&pagesize=1000";
		new AsyncTask<String, Void, Map<String, User>>() {
			@Override
			protected Map<String, User> doInBackground(String... params) {
				String json = HttpUtils.sendPostMessage(params[0], "utf-8");
				// The string "VISITERROR" counts as a failed request, and null keeps the old list.
				if (json.equals("VISITERROR")) {
					return null;
				}
				Map<String, User> contacts = new HashMap<String, User>();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Code 200 fills the map and 201 leaves it empty, so the list is emptied. Any
					// other code returns null, so the old list stays.
					if (jsonObject.getInt("result_code") == 200) {
						JSONArray rows = jsonObject.getJSONObject("data").getJSONArray("View_RelationshipInfo");
						for (int i = 0; i < rows.length(); i++) {
							JSONObject row = rows.getJSONObject(i);
							User friend = new User();
							friend.setUsername(row.getString("ToGuestPhone"));
							friend.setNick(row.getString("ToGuestName"));
							friend.setId(row.getInt("ToGuestID"));
							// Keyed by ToGuestPhone, so a later row with the same phone replaces
							// an earlier one.
							contacts.put(friend.getUsername(), friend);
						}
					} else if (jsonObject.getInt("result_code") != 201) {
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return contacts;
			}

			@Override
			protected void onPostExecute(Map<String, User> result) {
				// 加载失败时保留原来的列表
				if (result != null) {
					// This runs on the main thread, so readers of contactList never see a
					// half-filled map from the worker.
					contactList.clear();
					contactList.putAll(result);
				}
			}
		}.execute(url);
	}
}
