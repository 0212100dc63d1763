/*
 * Hosts the main screen. onCreate reads the stored user and access token, builds a sliding menu
 * with a menu fragment behind and a canteen content fragment in front, and starts push. It then
 * runs LoadimageTask to fetch the guest list while a progress dialog that the user cannot dismiss
 * stays on screen. The task parses the JSON reply off the UI thread and, when the result is not
 * empty, publishes it in the static merchantsList. Back presses pop content fragments first, then
 * close an open menu, and finally need a second press within two seconds to finish.
 */
package com.valtavio.shaxian;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.view.CanteenCenterFragment;
import com.valtavio.shaxian.view.MenuFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
		FragmentManager.OnBackStackChangedListener {

	/**
	 * True for two seconds after the first back press at the root screen; a second press inside
	 * that window finishes the activity.
	 */
	private boolean isExit;
	/**
	 * Null until a load returns at least one guest. A later success replaces the list, and a
	 * failed load leaves the previous value in place.
	 */
	public static List<CengBarUser> merchantsList = null;
	private static final String LOAD_GUESTS_URL = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.Guests&access_token=";
	private String accesstoken;
	private CengBarUser userinfo;
	private final String mPageName = "MainActivity";
	private Context mContext;
	private Fragment menuFragment = null;
	private Fragment contentFragment = null;
	/**
	 * Created with the activity on the main thread, so the delayed reset of isExit also runs there
	 * and needs no locking.
	 */
	private Handler handler = new Handler();

	private CengBarProgressDialog dialog = null;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the update check run on any network type, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// Both values are read before the request is built, because the token is appended to the
		// guest-list URL below.
		userinfo = (CengBarUser) CenbarSharedStore.getObject(this,
				"cenbar-userinfo");
		accesstoken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");

		// Must run before onResume, which casts menuFragment to MenuFragment and calls it.
		initSlidingMenu();

		//初始化个推推送
		PushManager.getInstance().initialize(this.getApplicationContext());

		// Created before execute() because onPreExecute shows it. Making it non-cancelable keeps
		// it up until onPostExecute dismisses it.
		dialog = new CengBarProgressDialog(MainActivity.this,"正在加载好友信息...");
		dialog.setCancelable(false);

		LoadimageTask lt = new LoadimageTask();
		// The token and the page size are appended as query parameters, and the full URL becomes
		// params[0] in doInBackground.
		lt.execute(LOAD_GUESTS_URL + accesstoken + "&pagesize=1000000000");
		
	}

	public MenuFragment getMenu() {
		MenuFragment menu = (MenuFragment) menuFragment;
		return menu;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((MenuFragment) menuFragment).showUserStatus();
		MobclickAgent.onResume(this);
	}

	/**
	 * Creates both fragments and places them in separate transactions. Only the content
	 * transaction goes on the back stack, so the root screen leaves exactly one entry, which is
	 * why onBackPressed tests count > 1.
	 */
	private void initSlidingMenu() {
		menuFragment = new MenuFragment();
		contentFragment = new CanteenCenterFragment();
		// Both layouts must be set before the transactions below, because they contain left_frame
		// and content_frame.
		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.left_menu);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.left_frame, menuFragment);
		ft.commit();

		ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, contentFragment, "CanteenCenter");
		ft.addToBackStack("CanteenCenter");
		ft.commit();

		getSlidingMenu().setTouchModeAbove(0);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);

	}

	@Override
	public void onBackPressed() {
		// Example: at the root, count is 1 ("CanteenCenter"). After one more fragment is pushed,
		// count is 2, and super pops back to the root.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count > 1) {
			super.onBackPressed();
		} else {
			if (getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().showContent();
			} else {
				// Trace: a press at 0s shows the toast and sets isExit. A press at 1.5s finishes.
				// A press at 2.5s only toasts again, because the runnable cleared the flag at 2s.
				if (!isExit) {
					Toast.makeText(MainActivity.this, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					isExit = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
				} else {
					finish();
				}
			}
		}
	}

	/**
	 * Loads the guest list. onPreExecute and onPostExecute run on the UI thread around the
	 * background request; AsyncTask orders them so that noData set in the background is seen
	 * afterwards.
	 */
	public class LoadimageTask extends
			AsyncTask<String, Void, List<CengBarUser>> {
		/**
		 * Separates the server's "no data" reply (code 201) from network and parse failures, which
		 * share the timeout message.
		 */
		private boolean noData = false;
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected List<CengBarUser> doInBackground(String... params) {
			List<CengBarUser> listuser = new ArrayList<CengBarUser>();
			String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.d("CENBAR", jsonStr);
			// The "VISITERROR" reply from HttpUtils is turned into a null result, which
			// onPostExecute treats as a failure.
			if (jsonStr.equals("VISITERROR")) {
				listuser = null;
			} else {

				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// Code 200 parses the guests, code 201 sets noData, and any other code returns
					// an empty list, which leads to the timeout toast.
					if (jsonObject.getInt("result_code") == 200) {
						JSONObject jsonObjectdata = jsonObject
								.getJSONObject("data");
						JSONArray foodieArray = jsonObjectdata
								.getJSONArray("Guests");
						// A missing key throws and jumps to the catch. Guests parsed before that
						// point stay in listuser and are still returned, so a partial list can be
						// published.
						for (int i = 0; i < foodieArray.length(); i++) {
							JSONObject foodieObj = foodieArray.getJSONObject(i);
							CengBarUser user = new CengBarUser();
							user.setId(foodieObj.getInt("ID"));
							user.setNickName(foodieObj.getString("GuestName"));
							user.setSex(foodieObj.getString("Sex"));
							user.setBirthday(foodieObj.getString("Birthday"));
							user.setAddress(foodieObj.getString("Address"));
							user.setPhoneCode(foodieObj.getString("GuestPhone"));
							user.setHeadPicPath(foodieObj
									.getString("HeadPicPath"));
							user.setMemo(foodieObj.getString("Memo"));
							user.setShengao(foodieObj.getString("Height"));
							user.setNiangling(foodieObj.getString("TopEnvironmentCanteenID"));
							user.setXueli(foodieObj.getString("Card1Info"));
							user.setZhuangye(foodieObj.getString("Card2Info"));
							user.setChengshi(foodieObj.getString("Card3Info"));
							listuser.add(user);
						}
					}else if (jsonObject.getInt("result_code") == 201) {
						noData = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Null only for the "VISITERROR" reply; otherwise a list that may be empty or partial.
			return listuser;
		}

		@Override
		protected void onPostExecute(List<CengBarUser> result) {
			// Example: 3 guests are stored in merchantsList. An empty list with noData gives the
			// "no friends" toast. Null, or empty without noData, gives the network toast.
			if ((null != result && result.size() > 0)) {
				merchantsList = result;
			} else if(noData){
				Toast.makeText(MainActivity.this, "没加载不到好友信息!", Toast.LENGTH_LONG)
				.show();
			}else{
				Toast.makeText(MainActivity.this,
						"读取好友信息超时，请检查网络!", Toast.LENGTH_LONG)
						.show();
			}

			// Dismissed on every branch, so the dialog closes whatever the outcome.
			dialog.dismiss();
		}

	}

	public void logBackStackEntry(FragmentManager.BackStackEntry backStackEntry) {
		if (backStackEntry != null) {
			Log.i("cenbar", "BackStackEntry Name:" + backStackEntry.getName());
		} else {
			Log.i("cenbar", "BackStackEntry Name:" + "<NULL>");
		}
	}

	@Override
	public void onBackStackChanged() {
		// Shows a toast on each change, then logs every entry from index 0 (bottom of the stack)
		// upwards.
		CommonUtils.showShortMsg(this, "BackStep is changed!");

		int count = getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			logBackStackEntry(getSupportFragmentManager().getBackStackEntryAt(
					i));
		}
	}
}
