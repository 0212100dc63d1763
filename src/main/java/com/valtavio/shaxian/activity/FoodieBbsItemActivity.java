/*
 * Shows one treat invitation whose fields arrive as Intent extras, and lets the user page through
 * its comments, post a comment, sign up, report it or send a friend request to its author. Every
 * server call is an AsyncTask that posts to a URL ending in the access token read in onCreate.
 * Comment pages accumulate in Toatl, which backs the adapter, while pagNo advances after each
 * successful page. Scrolling to the bottom and stopping requests the next page. One shared
 * progress dialog is shown by each task's onPreExecute and dismissed in its onPostExecute.
 */
package com.valtavio.shaxian.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.CommentAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.chatuidemo.activity.AlertDialog;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.Foodie;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodieBbsItemActivity extends BaseActivity {
	/**
	 * Treat id from the "treatId" extra; it is also sent as TreatID with comments and sign-ups and
	 * as ToSchoolID in reports.
	 */
	private int id;
	private int guestID;
	private String dianhua;
	private String accesstoken;
	private String treatMessage, endTime, obType, trType, address, sex, name ,pic,accessToken;
	/**
	 * date is fixed once in onCreate and used only by the friend request; str holds the comment
	 * text read when the send button is tapped.
	 */
	private String date, str;
	private ProgressDialog progressDialog;
	/**
	 * Each URL ends in "access_token=", so callers append the stored token and, for comment
	 * loading, further query parameters.
	 */
	private static final String URL_LOAD_ADDFRIENDS = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Insert.RelationshipInfo&access_token=";
	private static final String URL_SEND_APPLY = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Insert.RegistrationInfo&access_token=";
	private static final String URL_SEND_COMMENT = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Insert.TreatCommnetInfo&access_token=";
	private static final String URL_LOAD_COMMENT = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatCommnetInfo&isdesc=desc&access_token=";
	private static final String URL_SEND_REPORT = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Insert.Suggestions&access_token=";
	private LinearLayout sendL;
	private EditText okedt;
	private Button okbtn;
	private RelativeLayout pinglun;
	public TextView countTv;
	private TextView treatMessageTv, sexTv, addressTv, nameTv,endTimeTv, obTypeTv, trTypeTv;
	private ImageView picIv;
	private CengBarUser user;
	private DateTime time;
	private Context mContext; 
	private final String mPageName = "FoodieBbsItemActivity";
	private ListView comLv = null;
	private CengBarProgressDialog dialog = null;
	private List<Foodie> comList = null;
	private CommentAdaptor commentAdaptor = null;
	/**
	 * Every comment loaded or posted in this screen; the adapter is built over this same list, so
	 * appends appear after notifyDataSetChanged.
	 */
	private List<Foodie> Toatl = new ArrayList<Foodie>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_invatation_item_detailnew);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Captured once, so a friend request sent minutes later still carries the time the screen
		// opened.
		date = sDateFormat.format(new Date());
		Intent intent = getIntent();
	
		// The fallback is the field's current value, 0, so a missing extra leaves id at 0.
		id = intent.getIntExtra("treatId", id);
		guestID = intent.getIntExtra("guestID", guestID);
		treatMessage = intent.getStringExtra("treatMessage");
		endTime = intent.getStringExtra("endTime");
		obType = intent.getStringExtra("obType");
		trType = intent.getStringExtra("trType");
		address = intent.getStringExtra("address");
		sex = intent.getStringExtra("sex");
		name = intent.getStringExtra("name");
		pic = intent.getStringExtra("headerPicPath");
		dianhua = intent.getStringExtra("dianhua");
		time = new DateTime();

		countTv = (TextView)findViewById(R.id.countTv);
		treatMessageTv = (TextView) findViewById(R.id.treatMessageTv);
		endTimeTv = (TextView)findViewById(R.id.dateTv);
		obTypeTv = (TextView)findViewById(R.id.objecTypeTv);
		trTypeTv = (TextView)findViewById(R.id.treatTypeTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		sexTv = (TextView) findViewById(R.id.sexTv);
		nameTv = (TextView)findViewById(R.id.nameTv);
		picIv = (ImageView) findViewById(R.id.gusetImg);

		treatMessageTv.setText(treatMessage);
		endTimeTv.setText(time.datetime(endTime));
		obTypeTv.setText(obType);
		trTypeTv.setText(trType);
		addressTv.setText(address);
		sexTv.setText(sex);
		nameTv.setText(name);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image01)
		.cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(50))
		.build();
		// The extra holds a path relative to the image host; the stub image shows until it loads
		// and the result is drawn with rounded corners.
		ImageLoader.getInstance().displayImage("http://203.0.113.2:8001/"+pic, picIv,
		options);
		
		
		/**评论的ListView
		 * */
		comLv = (ListView) findViewById(R.id.comlv);
		// The adapter is created now but attached to the ListView only after the first page loads.
		commentAdaptor = new CommentAdaptor(this, Toatl);
		// This token must already be stored under "cenbar-accesstoken"; it is appended to every
		// request URL in this screen.
		accessToken = CenbarSharedStore.getStrData(this,
				"cenbar-accesstoken");
		user = (CengBarUser) CenbarSharedStore.getObject(this,
				"cenbar-userinfo");
		comLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page request starts only when the list comes to rest with its last row
				// visible. With pagNo at 2 after the first load, this asks for pageNum=2 of the
				// comments for this treat.
				if (lastItemIdx && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					new LoadCommentsTask()
							.execute(URL_LOAD_COMMENT
									+ accessToken
									+ "&pageNum="
									+ pagNo
									+ "&numEqualKeys=TreatID&numEqualVaule="
									+ id);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the visible window reaches the end, e.g. first 3 plus 5 visible equals
				// 8 total rows.
				lastItemIdx = firstVisibleItem + visibleItemCount == totalItemCount;

			}

		});
		sendL = (LinearLayout) findViewById(R.id.sendL);
		pinglun = (RelativeLayout) findViewById(R.id.pinglun);
		pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the comment area only reveals the input row; sending is handled by
				// okbtn.
				sendL.setVisibility(View.VISIBLE);

			}
		});
		// 发评论提交btn
		okbtn = (Button) findViewById(R.id.okbtn);
		okedt = (EditText) findViewById(R.id.okedt);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str = okedt.getText().toString();

				// Only an exactly empty string is rejected; text of only spaces is still sent.
				if (str.equals("")) {
					Toast.makeText(getApplicationContext(), "请确定你要发送的内容不能为空！",
							Toast.LENGTH_LONG).show();
				} else {
					new SendCommentsTask()
							.execute(URL_SEND_COMMENT + accessToken);
				}

			}
		});
		
		// 添加好友
		findViewById(R.id.btnFreind).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						   // The chat contact list is keyed by the "dianhua" extra, so a known key
						   // means the author is already a friend.
						   if (DemoApplication.getInstance().getContactList().containsKey(dianhua)) {
							String strin = getResources().getString(R.string.This_user_is_already_your_friend);
							startActivity(new Intent(FoodieBbsItemActivity.this, AlertDialog.class).putExtra("msg", strin));
						} else {
							progressDialog = new ProgressDialog(FoodieBbsItemActivity.this);
							String stri = getResources().getString(R.string.Is_sending_a_request);
							progressDialog.setMessage(stri);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							// Records the relationship on the server in the background; its
							// response is only logged and never decides what the user sees.
							new AsyncTask<String, Void, String>() {
								@Override
								protected String doInBackground(String... params) {
									HashMap<String, Object> data = new HashMap<String, Object>();
									data.put("fromGuestID", user.getId());
									data.put("ToGuestID", guestID);
									data.put("status", 1);
									data.put("Addtime", date);
									data.put("Info", "我是你大爷");
									String strGson = HttpUtils.sendPostMessage(params[0],data, "utf-8");
									Log.i("=======================================","reguser result json========================================:" + strGson);
									return strGson;
								}
							}.execute(URL_LOAD_ADDFRIENDS + accessToken);
							// 发送消息
							new Thread(new Runnable() {
								public void run() {
									try {
										String s = getResources().getString(R.string.Add_a_friend);
										EMContactManager.getInstance().addContact(dianhua, s);
										runOnUiThread(new Runnable() {
											public void run() {
												progressDialog.dismiss();
												String s1 = getResources().getString(R.string.send_successful);
												Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
											}
										});
									} catch (final Exception e) {
										runOnUiThread(new Runnable() {
											public void run() {
												progressDialog.dismiss();
												String s2 = getResources().getString(R.string.Request_add_buddy_failure);
												Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
											}
										});
									}
								}
							}).start();
						}
				

					}

				});
		//举报
		findViewById(R.id.btnReport).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing stops repeated taps until a successful report disables the
						// button.
						new SendReportTask().execute(URL_SEND_REPORT+ accessToken);
					}
				});
		//报名
		findViewById(R.id.btnApply).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new SendApplyTask().execute(URL_SEND_APPLY+ accessToken);
					}
				});
		
		
		
		
		
		/**
		 * 请求网络获得评论数据
		 * */
		dialog = new CengBarProgressDialog(this, "正在获取自己邀请卡的信息...");
		dialog.setCancelable(false);
		// The first request carries no pageNum, while pagNo starts at 1; a success moves it to 2
		// for the first scroll-triggered load.
		new LoadCommentsTask()
				.execute(URL_LOAD_COMMENT + accessToken+ "&numEqualKeys=TreatID&numEqualVaule="+id);
	    
	}
	
	/**
	 * Sets the ListView's height to the sum of all row heights plus dividers, so the whole list is
	 * laid out at once. Each row is built and measured with a 0 (unspecified) spec. Example: 3
	 * rows of 100px with a 2px divider give 300 + 2×2 = 304px. A null adapter leaves the height
	 * unchanged.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * Number of the next comment page to request; advanced only after a page loads.
	 */
	private int pagNo = 1;
	/**
	 * Set by onScroll and read by onScrollStateChanged to decide whether to fetch more.
	 */
	private boolean lastItemIdx;


	/**
	 * @功能 请求网络获得评论数据
	 * */
	public class LoadCommentsTask extends
			AsyncTask<String, Void, List<Foodie>> {
		/**
		 * Separates the server's 201 reply from a failed request, since both leave doInBackground
		 * returning null.
		 */
		private boolean noData=false;
		@Override
		protected void onPreExecute() {
			dialog.show();
		
		}

		@Override
		protected List<Foodie> doInBackground(String... params) {
			// Posts with no body fields; the treat id and page number travel in the URL.
			String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.i("CENBAR", "foodie json:" + jsonStr);
			List<Foodie> comList = null;
			// HttpUtils returns "VISITERROR" when the request fails; returning null leads to the
			// network-timeout toast.
			if (jsonStr.equals("VISITERROR")) {
				return null;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					// Code 200 yields a list, possibly empty; 201 sets noData and returns null;
					// any other code returns null and is treated as a timeout. A JSONException in
					// the middle of the loop returns the rows parsed so far.
					if (jsonObject.getInt("result_code") == 200) {
						System.out.println("返回数值"+ jsonObject.getInt("result_code"));
						// 请求成功

						comList = new ArrayList<Foodie>();
						// Comments are read from data.View_TreatCommnetInfo, and each row keeps
						// only message, head picture path and guest name.
						JSONArray comArray = jsonObject.getJSONObject("data").getJSONArray("View_TreatCommnetInfo");
						for (int i = 0; i < comArray.length(); i++) {
							JSONObject foodieObj = comArray.getJSONObject(i);

							Foodie coms = new Foodie();
							coms.setTreatCommentMessage(foodieObj.getString("TreatCommentMessage"));
							coms.setHeaderPicPath(foodieObj.getString("HeadPicPath"));
							coms.setName(foodieObj.getString("GuestName"));
							Log.i("实体的数值", "" + coms);
							comList.add(coms);
						}
					} else if (jsonObject.getInt("result_code") == 201){
						noData=true;
						System.out.println("返回的code"+ jsonObject.getInt("result_code"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("==========", "" + comList);
				return comList;
			}
		}

		@Override
		protected void onPostExecute(List<Foodie> result) {
			if (result != null) {
				// Assigns the activity's comList field, not the local list in doInBackground, then
				// appends the page to the running total.
				comList = result;
				Toatl.addAll(comList);
				//评论列表的数量
				countTv.setText(Toatl.size()+"");
				// The adapter is attached once on the first page; later pages only notify it, so
				// the scroll position is kept.
				if(pagNo==1){
					comLv.setAdapter(commentAdaptor);
				}
				// Height is recomputed after every append so the new rows fit in the enlarged
				// list.
				setListViewHeight(comLv);
				
				commentAdaptor.notifyDataSetChanged();
				// pagNo does not advance when a load fails, so the next scroll to the bottom asks
				// for the same page again.
				++pagNo;
			} else if (result == null && noData) {
				Toast.makeText(FoodieBbsItemActivity.this, "没有其他评论信息!",	Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FoodieBbsItemActivity.this, "读取邀请卡信息超时，请检查网络!", Toast.LENGTH_LONG).show();
			}
			// Reached on every path, so the shared dialog closes after success, no data or
			// failure.
			dialog.dismiss();
		}
	}

	/**
	 * 功能 提交评论的数据
	 */
	public class SendCommentsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d("CENBAR", "login start!");

			HashMap<String, Object> data = new HashMap<String, Object>();
			// str was set by the click handler before execute, and this background thread reads
			// that value.
			data.put("TreatCommentMessage", str);
			data.put("GuestID", user.getId());
			data.put("TreatID", id);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// This local date shadows the field, so a comment is stamped with its send time rather
			// than the screen-open time.
			String date = sDateFormat.format(new Date());
			data.put("AddTime", date);
			data.put("type", 1);

			String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
			Log.d("strGson", "strGson=" + strGson);

			return strGson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("CENBAR", "foodie user result(json):" + result);
			if (result.equals("VISITERROR")) {
				CommonUtils.showShortMsg(FoodieBbsItemActivity.this, "评论失败，请重试！");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("result_code") == 200) {
						CommonUtils.showShortMsg(FoodieBbsItemActivity.this,
								"评论成功!");
						List<Foodie> comList = new ArrayList<Foodie>();
						Foodie coms = new Foodie();
						// The new comment is built from the input box and the stored user and
						// appended locally, without reloading comments from the server.
						str = okedt.getText().toString();
						coms.setTreatCommentMessage(str);
						coms.setHeaderPicPath(user.getHeadPicPath());
						coms.setName(user.getNickName());
						comList.add(coms);
						Toatl.addAll(comList);
						// Rebinding attaches the adapter here too, so the new comment shows even
						// if no page load had attached it.
						comLv.setAdapter(commentAdaptor);
						commentAdaptor.notifyDataSetChanged();
						countTv.setText(Toatl.size()+"");
						okedt.setText("");
					} else if (jsonObject.getInt("result_code") == 203){
						CommonUtils.showShortMsg(FoodieBbsItemActivity.this,
								"评论失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
		}
	}
	/**
	 * @功能 发送报名的信息到服务器
	 */
	public class SendApplyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		

		@Override
		protected String doInBackground(String... params) {
			Log.d("CENBAR", "login start!");

			HashMap<String, Object> data = new HashMap<String, Object>();
			// The current user signs up for the treat posted by guestID, with status 0 and the
			// treat's own end time.
			data.put("AccessGuestID", user.getId());
			data.put("InitiatedGuestID", guestID);
			data.put("TreatID", id);
			data.put("status", 0);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			data.put("EndTime", endTime);
			data.put("AddTime", date);
         
			String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
			Log.d("strGson", "strGson=" + strGson);

			return strGson;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("CENBAR", "foodie user result(json):" + result);
			if (result.equals("VISITERROR")) {
				CommonUtils.showShortMsg(FoodieBbsItemActivity.this, "报名失败，请重试！");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("result_code") == 200) {
						CommonUtils.showShortMsg(FoodieBbsItemActivity.this,
								"报名成功!");
						// A successful sign-up disables the button, preventing another tap.
						findViewById(R.id.btnApply).setEnabled(false);
					} else if (jsonObject.getInt("result_code") == 203){
						CommonUtils.showShortMsg(FoodieBbsItemActivity.this,
								"报名失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
		}
	}
	
	/**
	 * @功能 发送举报信息到服务器
	 */
	public class SendReportTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		

		@Override
		protected String doInBackground(String... params) {
			Log.d("CENBAR", "login start!");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("SendGuestID", user.getId());
			// The report sends the treat id in the ToSchoolID field, with status 2 and a fixed
			// message.
			data.put("ToSchoolID", id);
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			data.put("AddTime", date);
			data.put("status", 2);
			data.put("SuggestionInfo", "举报该邀请卡");

			String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
			Log.d("strGson", "strGson=" + strGson);

			return strGson;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("CENBAR", "foodie user result(json):" + result);
			if (result.equals("VISITERROR")) {
				CommonUtils.showShortMsg(FoodieBbsItemActivity.this, "举报失败，请重试！");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("result_code") == 200) {
						CommonUtils.showShortMsg(FoodieBbsItemActivity.this,
								"举报成功!");
						// Only a 200 reply disables reporting; a failure leaves the button enabled
						// for a retry.
						findViewById(R.id.btnReport).setEnabled(false);
					} else if (jsonObject.getInt("result_code") == 203){
						CommonUtils.showShortMsg(FoodieBbsItemActivity.this,
								"举报失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics SDK counts the time this screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
