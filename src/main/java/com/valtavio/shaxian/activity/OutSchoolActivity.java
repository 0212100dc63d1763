/*
 * Lists canteens for the signed-in user's school, one page at a time. onCreate reads the access
 * token and the stored user, takes the user's school ID and starts LoadCanteenBbsTask for page 1.
 * A scroll listener starts the next page when the list stops with its last row visible. Each task
 * parses the "Canteens" array in the background, and onPostExecute appends the results to Toatl,
 * which backs the adapter, then advances pagNo. onResume and onPause are forwarded to
 * MobclickAgent.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.OutSchoolAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.Canteen;
import com.valtavio.shaxian.entity.CengBarUser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutSchoolActivity extends BaseActivity {
	private List<Canteen> canteenList;
	/**
	 * Accumulates canteens across all pages; the adapter displays this same list instance.
	 */
	private List<Canteen> Toatl= new ArrayList<Canteen>();
	private CengBarUser user;
	private Context mContext;
	private String accessToken;
	private int SchoolId;
	private ListView canteenLv = null;
	private CengBarProgressDialog dialog = null;
	/**
	 * The numEqualVaule list ends with an empty third value, which the school ID appended at
	 * request time fills in. For example, SchoolId 7 produces numEqualVaule=2,1,7 followed by
	 * &access_token.
	 */
	private static final String URL_LOAD_CANTEENS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.Canteens&numEqualKeys=type,status,InSchoolID&numEqualVaule=" + "2" + ","
			+ "1" + "," + "";
	private OutSchoolAdaptor canteenAdaptor = null;
	/**
	 * The next page to request, starting at 1.
	 */
	private int pagNo=1;
	private boolean lastItemIdx;
	private final String mPageName = "OutSchoolActivity";
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.zj_outside);
	        canteenAdaptor = new OutSchoolAdaptor(OutSchoolActivity.this,Toatl);
	        
	        accessToken = CenbarSharedStore.getStrData(OutSchoolActivity.this, "cenbar-accesstoken");
	        user = (CengBarUser) CenbarSharedStore.getObject(OutSchoolActivity.this,
	        		"cenbar-userinfo");
	        // Expects a user stored under "cenbar-userinfo" that has a school. The ID is read once
	        // and used for every page.
	        SchoolId=user.getSchool().getSchoolId();
	        canteenLv = (ListView) findViewById(R.id.list_outside);
	        canteenLv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Load the next page once scrolling stops at the end of the list
					if (lastItemIdx && scrollState == SCROLL_STATE_IDLE) {
						new LoadCanteenBbsTask().execute(new String[] { URL_LOAD_CANTEENS+SchoolId
								+ "&access_token=" + accessToken + "&pageNum="
								+ pagNo });
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// True when the first visible index plus the visible count reaches the total,
					// for example 10 + 5 == 15.
					lastItemIdx = (firstVisibleItem + visibleItemCount == totalItemCount);
				}
					
			});
	        // The dialog must exist before the first task runs, because onPreExecute shows it.
	        dialog = new CengBarProgressDialog(OutSchoolActivity.this, "小邦正为您玩命加载...");
			dialog.setCancelable(false);
			new LoadCanteenBbsTask().execute(new String[] { URL_LOAD_CANTEENS+SchoolId
					+ "&access_token=" + accessToken + "&pageNum=" + pagNo	});
	  }
	    
	    public class LoadCanteenBbsTask extends
		AsyncTask<String, Void, List<Canteen>> {

	private boolean noData = false;

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected List<Canteen> doInBackground(String... params) {
		// This local list shadows the activity field of the same name. The field is only set in
		// onPostExecute.
		List<Canteen> canteenList = new ArrayList<Canteen>();
		String jsonStr = HttpUtils
				.sendPostMessage(params[0], "utf-8");
		Log.i(
				"CENBAR",
				"canteen json:"
						+ jsonStr);
		// A "VISITERROR" reply gives null with noData false, which leads to the timeout toast.
		if (jsonStr.equals("VISITERROR")) {
			canteenList = null;
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonStr);
				if (jsonObject.getInt("result_code") == 200) {
					System.out.println("返回数值"+jsonObject.getInt("result_code"));
					JSONArray canteenArray = jsonObject.getJSONObject(
							"data").getJSONArray("Canteens");
					for (int i = 0; i < canteenArray.length(); i++) {
						JSONObject canteenObj = canteenArray
								.getJSONObject(i);
						Canteen canteen = new Canteen();
						// A missing key throws JSONException. The catch then returns the canteens
						// parsed before that entry.
						canteen.setCanteenId(canteenObj.getInt("ID"));
						canteen.setCanteenName(canteenObj
								.getString("Name"));
						canteen.setAddress(canteenObj
								.getString("Address"));
						canteen.setPicPath(canteenObj
								.getString("PicPath"));
						canteen.setURL(canteenObj.getString("URL"));
						canteen.setPhone(canteenObj
								.getString("Phone"));
						canteen.setMioashu(canteenObj
								.getString("Introduction"));
						canteenList.add(canteen);
					}
				} else if (jsonObject.getInt("result_code") == 201) {
					// A 201 result_code marks "no canteens": null plus noData selects the matching
					// toast.
					noData = true;
					canteenList = null;
					System.out.println("返回的code"+jsonObject.getInt("result_code"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(
					"==========",
					"" + canteenList);
		}
		return canteenList;
	}

	@Override
	protected void onPostExecute(List<Canteen> result) {
		// Any non-null result counts as a loaded page, even an empty one (for example, a
		// result_code other than 200 or 201). Nothing is appended in that case, but pagNo still
		// advances.
		if (result != null) {
			canteenList = result;	
			Toatl.addAll(canteenList);
			if (pagNo==1) {
				// The adapter is attached only on the first page; later pages just notify it.
				canteenLv.setAdapter(canteenAdaptor);
			}
			canteenAdaptor.notifyDataSetChanged();
			pagNo++;
		} else if (result == null && noData) {
			Toast.makeText(
					OutSchoolActivity.this,
					"没有所在学校的校外吃卡片信息!",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					OutSchoolActivity.this,
					"读取校外吃卡片信息超时，请检查网络!",
					Toast.LENGTH_LONG).show();
		}
		// Dismissed on every path so the non-cancelable dialog always closes.
		dialog.dismiss();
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
