/*
 * Shows a grid of guest users loaded from the server one page at a time. onCreate starts the
 * request for page 1, and a scroll listener requests the next page when the grid comes to rest
 * with its last item on screen. Each LoadimageTask posts the URL in the background and parses the
 * "Guests" array into CengBarUser objects. Its onPostExecute then appends them to Toatl, which the
 * adapter displays, and moves pagNo forward. Tapping an item opens MySelfCenterActivity with that
 * user's fields as extras. The shared progress dialog is shown before each task and dismissed when
 * it finishes.
 */
package com.valtavio.shaxian.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.Myfood2Adator;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMetmyFoodActivity2 extends BaseActivity {
	private String accesstoken;
	private Myfood2Adator myfood2Adator;
	private GridView gridview =null;
	private CengBarProgressDialog dialog = null;
	private static final String LOAD_IMG_URL = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.Guests&access_token=";
	private List<CengBarUser> merchantsList = null;	
	/**
	 * Holds every user from every page loaded so far. The adapter was built on this same list, so
	 * appending to it and calling notifyDataSetChanged redraws the grid, and click positions index
	 * straight into it.
	 */
	private List<CengBarUser> Toatl= new ArrayList<CengBarUser>();
	/**
	 * The next page to request. It starts at 1 and advances only after a non-empty page arrives,
	 * so a failed or empty load asks for the same page on the next scroll.
	 */
	private int pagNo=1;
	/**
	 * Set by onScroll and read by onScrollStateChanged: true while the last item of the grid is
	 * visible.
	 */
	private boolean lastItemIdx;

	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_newmetmyfood2);
		// The adapter is bound to the still-empty Toatl here, but it is attached to the grid only
		// when the first page arrives.
		myfood2Adator=new Myfood2Adator(this, Toatl);
		accesstoken = CenbarSharedStore.getStrData(NewMetmyFoodActivity2.this,
"cenbar-accesstoken");		
		gridview = (GridView) findViewById(R.id.gridviewmet);
		// One dialog serves every task. It is not cancelable, so it stays up until onPostExecute
		// dismisses it.
		dialog = new CengBarProgressDialog(NewMetmyFoodActivity2.this,
				"正在读取商家信息...");
		dialog.setCancelable(false);		
		new LoadimageTask().execute(new String[] { LOAD_IMG_URL + accesstoken
+ "&pageNum=" + pagNo });
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once scrolling stops at the end of the grid
				if (lastItemIdx && scrollState == SCROLL_STATE_IDLE) {
					new LoadimageTask().execute(new String[] { LOAD_IMG_URL + accesstoken
						+ "&pageNum=" + pagNo });
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 20 items, a first visible index of 14 and 6 items visible, 14 + 6
				// = 20, so the flag becomes true.
				lastItemIdx = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intents = new Intent(getApplicationContext(),
						MySelfCenterActivity.class);
				intents.putExtra("dianhua", Toatl.get(position).getPhoneCode());
				intents.putExtra("yongfuid", Toatl.get(position).getId());
				// org.json's getString turns a JSON null into the text "null", so each field is
				// checked against that literal and an empty string is passed instead.
				if ("null".equals(Toatl.get(position).getHeadPicPath())) {
					intents.putExtra("touxiang", "");
				}else {
					intents.putExtra("touxiang", Toatl.get(position).getHeadPicPath());
				}
				if ("null".equals(Toatl.get(position).getNickName())) {
					intents.putExtra("xingming", "");
				}else {
					intents.putExtra("xingming", Toatl.get(position).getNickName());
				}
				if ("null".equals(Toatl.get(position).getSex())) {
					intents.putExtra("xingbie", "");
				}else {
					intents.putExtra("xingbie", Toatl.get(position).getSex());
				}
				if ("null".equals(Toatl.get(position).getMemo())) {
					intents.putExtra("Memo", "");
				}else {
					intents.putExtra("Memo", Toatl.get(position).getMemo());
				}
				if ("null".equals(Toatl.get(position).getShengao())) {
					intents.putExtra("shenggao", "");
				}else {
					intents.putExtra("shenggao", Toatl.get(position).getShengao());
				}
				if ("null".equals(Toatl.get(position).getNiangling())) {
					intents.putExtra("Niangling", "");
				}else {
					intents.putExtra("Niangling", Toatl.get(position).getNiangling());
				}
				if ("null".equals(Toatl.get(position).getXueli())) {
					intents.putExtra("Xueli", "");
				}else {
					intents.putExtra("Xueli", Toatl.get(position).getXueli());
				}
				if ("null".equals(Toatl.get(position).getZhuangye())) {
					intents.putExtra("Zhuangye", "");
				}else {
					intents.putExtra("Zhuangye", Toatl.get(position).getZhuangye());
 
				}
				if ("null".equals(Toatl.get(position).getChengshi())) {
					intents.putExtra("Chengshi", "");
				}else {
					intents.putExtra("Chengshi", Toatl.get(position).getChengshi());
				}
				startActivity(intents);	
			}			
		});
	}
	public class LoadimageTask extends AsyncTask<String, Void, List<CengBarUser>> {
		
		/**
		 * Set in the background thread and read in onPostExecute, so a 201 "no data" reply can be
		 * told apart from a failed request; both of them yield null.
		 */
		private boolean noData = false;

		@Override
		protected void onPreExecute() {
			dialog.show();
		}
		@Override
		protected List<CengBarUser> doInBackground(String... params) {

			// Stays empty if result_code is neither 200 nor 201. If parsing throws partway, the
			// users added before the bad entry are still returned.
			List<CengBarUser> listuser= new ArrayList<CengBarUser>();
			String jsonStr = HttpUtils
					.sendPostMessage(params[0], "utf-8");
			Log.d("CENBAR", jsonStr);
			// HttpUtils signals a failed request with the text "VISITERROR". That gives null with
			// noData false, so no toast is shown.
			if (jsonStr.equals("VISITERROR")) {
				listuser = null;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);

					if (jsonObject.getInt("result_code") == 200) {
						JSONArray foodieArray = jsonObject.getJSONObject("data")
								.getJSONArray("Guests");
						for (int i = 0; i < foodieArray.length(); i++) {
							JSONObject foodieObj = foodieArray.getJSONObject(i);
							CengBarUser user = new CengBarUser();
							// Each getString or getInt throws when its key is missing, which ends
							// the loop and drops the rest of the page through the catch below.
							user.setId(foodieObj.getInt("ID"));
							user.setNickName(foodieObj.getString("GuestName"));
							user.setSex(foodieObj.getString("Sex"));
							user.setBirthday(foodieObj.getString("Birthday"));
							user.setAddress(foodieObj.getString("Address"));
							user.setPhoneCode(foodieObj.getString("GuestPhone"));
							user.setHeadPicPath(foodieObj.getString("HeadPicPath"));
							user.setMemo(foodieObj.getString("Memo"));
							user.setShengao(foodieObj.getString("Height"));
							user.setNiangling(foodieObj.getString("TopEnvironmentCanteenID"));
							user.setXueli(foodieObj.getString("Card1Info"));
							user.setZhuangye(foodieObj.getString("Card2Info"));
							user.setChengshi(foodieObj.getString("Card3Info"));
							
							listuser.add(user);
						}
					} else if (jsonObject.getInt("result_code") == 201) {
						// A 201 result_code is treated as "nothing to show": the null result with
						// noData set triggers the toast.
						noData = true;
						listuser = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listuser;
		}
		@Override
		protected void onPostExecute(List<CengBarUser> result) {
			// An empty list falls through both branches: nothing is appended, pagNo stays the same
			// and no message appears.
			if (result != null&&result.size()>0) {
				merchantsList = result;				
				Toatl.addAll(merchantsList);
				// The adapter is attached only on the first successful page; later pages only need
				// a notify.
				if (pagNo==1) {
					gridview.setAdapter(myfood2Adator);	
				}
				myfood2Adator.notifyDataSetChanged();
				pagNo++;
			} else if (result == null&&noData) {
				Toast.makeText(NewMetmyFoodActivity2.this, "没有照片信息!", Toast.LENGTH_LONG).show();
			} 
			// Dismissed on every path, including failures, so the non-cancelable dialog cannot
			// stay on screen.
			dialog.dismiss();
		}
	}
}
