/*
 * Shows the detail page for one post whose fields arrive as Intent extras, lists its comments
 * under a header view, and lets the user comment, apply, report or send a friend request. onCreate
 * fills the header, wires the buttons and starts the first comment load; the pull-to-refresh and
 * load-more callbacks start further page loads. Each server call is a POST built from a HashMap,
 * sent by HttpUtils inside an AsyncTask, and answered with JSON whose result_code picks the toast
 * shown. The tasks share the activity's fields: one progress dialog, the access token, the
 * logged-in user, the post id and the accumulated comment list the adapter renders.
 */
package com.valtavio.shaxian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valtavio.shaxian.cenbar.utils.XListView;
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

	/**
	 * 二手设备帖子详情页面
	 *
	 */
	public class NewFoodieBbsItemActivity extends BaseActivity implements XListView.IXListViewListener {

		private static final String URL_SEND_COMMENT = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.TreatCommnetInfo&access_token=";
		private static final String URL_LOAD_COMMENT = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatCommnetInfo&isdesc=desc&access_token=";
		private static final String URL_SEND_APPLY = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.RegistrationInfo&access_token=";
		private static final String URL_SEND_REPORT = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.Suggestions&access_token=";
		private static final String URL_LOAD_ADDFRIENDS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.RelationshipInfo&access_token=";
		private LinearLayout sendL;
		private EditText okedt;
		private RelativeLayout pinglun;
		private Button okbtn;
		/**
		 * Timestamp taken once in onCreate, so a friend request sent later still carries the time
		 * the page was opened, unlike the tasks, which each format the current time.
		 */
		private String date;
		public TextView countTv;
		private TextView treatMessageTv;
		private TextView endTimeTv;
		private TextView obTypeTv;
		private TextView trTypeTv;
		private TextView addressTv;
		private TextView nameTv;
		private TextView sexTv;
		private ImageView picIv;
		/**
		 * id is the post key sent with comments, applications, reports and comment queries;
		 * guestID is the poster, who receives applications and friend requests.
		 */
		private int id,guestID;
		private String treatMessage;
		private String endTime;
		private String obType;
		private String trType;
		private String address;
		private String sex;
		private String name;
		private String pic;
		private DateTime time;
		/**
		 * Comment text captured by the send button and read later by SendCommentsTask on its
		 * background thread.
		 */
		private String str;
		private CengBarUser user;
		private XListView comLv=null;
		private CengBarProgressDialog dialog = null;
		private String accessToken;
		/**
		 * Poster's chat account key, used both to look up the local contact list and to address
		 * the chat friend request.
		 */
		private String dianhua;
		private ProgressDialog progressDialog;
		/**
		 * comList holds the last page delivered; Toatl accumulates every page and is the same list
		 * instance the adapter renders, so changes to it show only after notifyDataSetChanged.
		 */
		private List<Foodie> comList=null;
		private CommentAdaptor commentAdaptor=null;
		private List<Foodie> Toatl = new ArrayList<Foodie>();
		/**
		 * Next page to request: starts at 1, is reset by onRefresh and advances only after a page
		 * arrives as a non-null list.
		 */
		private int pagNo = 1;
		private String refreshTime = "";

		@Override
		protected void onCreate(Bundle arg0) {
			super.onCreate(arg0);
			setContentView(R.layout.newsy_invatation_item_detailnew);
			TextView textView = (TextView) findViewById(R.id.shitantitle);
			textView.setText("二手设备信息");
			accessToken=CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
			user = (CengBarUser) CenbarSharedStore.getObject(NewFoodieBbsItemActivity.this, "cenbar-userinfo");
			// 获取系统当前时间
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sDateFormat.format(new Date());
			Intent intent = getIntent();
			// getIntExtra falls back to the current field value, so a missing extra leaves id or
			// guestID at 0.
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
			comLv=(XListView) findViewById(R.id.comlv);
			View topView = View.inflate(this, R.layout.new_listviewhead, null);
			countTv = (TextView) topView.findViewById(R.id.countTv);
			treatMessageTv = (TextView) topView.findViewById(R.id.treatMessageTv);
			endTimeTv = (TextView) topView.findViewById(R.id.dateTv);
			obTypeTv = (TextView) topView.findViewById(R.id.objecTypeTv);
			trTypeTv = (TextView) topView.findViewById(R.id.treatTypeTv);
			addressTv = (TextView) topView.findViewById(R.id.addressTv);
			sexTv = (TextView) topView.findViewById(R.id.sexTv);
			nameTv = (TextView) topView.findViewById(R.id.nameTv);
			picIv = (ImageView) topView.findViewById(R.id.gusetImg);
			treatMessageTv.setText(treatMessage);
			// endTime arrives as a raw string and is reformatted through DateTime before display.
			endTimeTv.setText(time.datetime(endTime));
			obTypeTv.setText(obType);
			trTypeTv.setText(trType);
			addressTv.setText(address);
			sexTv.setText(sex);
			nameTv.setText(name);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image01).cacheInMemory().cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(50)).build();// 圆角
			// pic is a path relative to the server root; the options show a stub image while
			// loading, cache in memory and on disk, and round the corners with radius 50.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8003/"+ pic, picIv, options);
			comLv.addHeaderView(topView);			
			// The adapter wraps Toatl itself, so later appends and clears on that list reach the
			// ListView without a new adapter.
			commentAdaptor=new CommentAdaptor(NewFoodieBbsItemActivity.this, Toatl);
			comLv.setAdapter(commentAdaptor);
			sendL=(LinearLayout) findViewById(R.id.sendL);
			pinglun=(RelativeLayout) findViewById(R.id.pinglun);
			// Tapping the comment area only reveals the input bar; a successful post hides it
			// again.
			pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendL.setVisibility(View.VISIBLE);
				}
			});
			okbtn=(Button) findViewById(R.id.okbtn);
			okedt=(EditText) findViewById(R.id.okedt);
			okbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					str=okedt.getText().toString();
					// Only an exactly empty string is rejected; text made of spaces passes and is
					// sent.
					if (str.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_LONG).show();
					} else {
			new SendCommentsTask().execute(URL_SEND_COMMENT+ accessToken);
					}
				}
			});
			findViewById(R.id.btnFreind).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					//如果要添加的好友已经是自己的好友
					if (DemoApplication.getInstance().getContactList()
							.containsKey(dianhua)) {
						String str = getResources()
								.getString(
										R.string.This_user_is_already_your_friend);
						startActivity(new Intent(NewFoodieBbsItemActivity.this,
								AlertDialog.class).putExtra("msg", str));
						return;
					}
					progressDialog = new ProgressDialog(NewFoodieBbsItemActivity.this);
					String stri = getResources().getString(
							R.string.Is_sending_a_request);
					progressDialog.setMessage(stri);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					// 提交好友关系到服务器
					new AsyncTask<String, Void, String>(){
						@Override
						protected String doInBackground(String... params) {
							HashMap<String,Object> data = new HashMap<String, Object>();
							data.put("fromGuestID", user.getId());
							data.put("ToGuestID", guestID);
							data.put("status", 1);
							data.put("Addtime", date);
							data.put("Info", "我是你大爷");
							String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
				            Log.i("=======================================", "reguser result json========================================:"+strGson);
				            return strGson;
						}			
					}.execute(URL_LOAD_ADDFRIENDS+ accessToken);
					// 通过环信发送好友请求
					new Thread(new Runnable() {
						public void run() {
							try {
								String s = getResources().getString(
										R.string.Add_a_friend);
								EMContactManager.getInstance().addContact(dianhua,
										s);
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										String s1 = getResources()
												.getString(
														R.string.send_successful);
										Toast.makeText(getApplicationContext(), s1,
												Toast.LENGTH_LONG).show();
									}
								});
							} catch (final Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										String s2 = getResources()
												.getString(
														R.string.Request_add_buddy_failure);
										Toast.makeText(getApplicationContext(), s2
												+ e.getMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
				}
			});
			findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					new SendReportTask().execute(URL_SEND_REPORT + accessToken);
				}
			});
			findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					new SendApplyTask().execute(URL_SEND_APPLY + accessToken);			
				}
			});
			
			// One non-cancelable dialog is shared by every task type: each shows it before its
			// request and dismisses it when the result arrives.
			dialog = new CengBarProgressDialog(this,"正在获取自己邀请卡的信息...");
			dialog.setCancelable(false);
			// First page: comments filtered by TreatID equal to id, page 1, five per page.
			new LoadCommentsTask().execute(URL_LOAD_COMMENT + accessToken + "&numEqualKeys=" + "TreatID"
					+ "&numEqualVaule=" + id+"&pageNum="+pagNo
					+"&pagesize=" +5);
			
			comLv.setXListViewListener(this);
			comLv.setPullRefreshEnable(true);
			comLv.setPullLoadEnable(true);
		}

		/**
		 * Stops both list spinners and stamps the time without zero padding, so 9:05:03 is shown
		 * as "9:5:3". Callers run this right after starting a load, so the spinners stop before
		 * the data arrives.
		 */
		private void onLoad() {
			comLv.stopRefresh();
			comLv.stopLoadMore();
			Date date = new Date();
			refreshTime=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
			comLv.setRefreshTime(refreshTime);
		}

		@Override
		public void onRefresh() {
			// Resetting the page and clearing the shared list makes page 1 replace the old
			// comments instead of being appended; the count label keeps its old value until the
			// load completes.
			pagNo=1;
			Toatl.clear();
			commentAdaptor.notifyDataSetChanged();
			new LoadCommentsTask().execute(URL_LOAD_COMMENT + accessToken + "&numEqualKeys=" + "TreatID"
					+ "&numEqualVaule=" + id+"&pageNum="+pagNo
					+"&pagesize=" +5);
			onLoad();
			
		}

		@Override
		public void onLoadMore() {
			// Reuses pagNo as it stands: after the first page succeeds it is 2, so page 2 is
			// requested; after a failed load the same page is asked for again.
			new LoadCommentsTask().execute(URL_LOAD_COMMENT + accessToken + "&numEqualKeys=" + "TreatID"
					+ "&numEqualVaule=" + id+"&pageNum="+pagNo
					+"&pagesize=" +5);
			onLoad();
		}

		public void back(View view) {
			super.back(view);
		}
		/** 报名任务 **/
		public class SendApplyTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				Log.d("CENBAR", "login start!");

				// Application payload: status 0, the post's own end time as EndTime, and the
				// current time as AddTime.
				HashMap<String,Object> data = new HashMap<String, Object>();
				data.put("AccessGuestID", user.getId());
				data.put("InitiatedGuestID", guestID);
				data.put("TreatID", id);
				data.put("status", 0);
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
				// VISITERROR is the failure marker HttpUtils returns; only codes 200 and 203
				// produce a message, other codes and parse errors stay silent, and the dialog is
				// dismissed on every path.
				if (result.equals("VISITERROR")) {// 网络请求失败
					CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "报名失败，请重试！");
				} else {
					try {
						// 将返回结果解析成json对象，获取code值
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("result_code") == 200) {
							CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "报名成功!");
		                      // Disabling the button after success keeps this page from applying
		                      // twice.
		                      findViewById(R.id.btnApply).setEnabled(false);
						} else if (jsonObject.getInt("result_code") == 203) {
							CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "报名失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}

		}
		/** 举报任务 **/
		public class SendReportTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				Log.d("CENBAR", "login start!");
				HashMap<String,Object> data = new HashMap<String, Object>();
				data.put("SendGuestID", user.getId());
				// The report sends the post id under ToSchoolID, with status 2 and fixed text.
				data.put("ToSchoolID", id);
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
				if (result.equals("VISITERROR")) {// 网络请求失败
					CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "举报失败，请重试！");
				} else {
					try {
						// 将返回结果解析成json对象，获取code值
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("result_code") == 200) {
							CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "举报成功!");
		                      findViewById(R.id.btnReport).setEnabled(false);
						} else if (jsonObject.getInt("result_code") == 203) {
							CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "举报失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}

		}

		/**发表评论任务**/
		public class SendCommentsTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				Log.d("CENBAR", "login start!");
				HashMap<String,Object> data = new HashMap<String, Object>();
				// Sends the text captured at click time, not whatever the input field holds now.
				data.put("TreatCommentMessage", str);
				data.put("GuestID", user.getId());
				data.put("TreatID", id);
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
				if (result.equals("VISITERROR")) {// 网络请求失败
					CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "评论失败，请重试！");
				} else {
					try {
						// 将返回结果解析成json对象，获取code值
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("result_code") == 200) {
							CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "评论成功!");
							// onRefresh starts a fresh page-1 load so the new comment appears;
							// that load's onPreExecute shows the shared dialog at once, and the
							// dismiss at the end of this method then hides it while the reload
							// runs.
							onRefresh();
							okedt.setText(null);
							sendL.setVisibility(View.GONE);
						} else if (jsonObject.getInt("result_code") == 203) {
							CommonUtils.showShortMsg(NewFoodieBbsItemActivity.this, "评论失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}

		}

		/**加载帖子评论任务**/
		public class LoadCommentsTask extends AsyncTask<String, Void, List<Foodie>> {
			/**
			 * Lets onPostExecute tell the server's "no more data" answer (201) apart from a
			 * failure, since both make doInBackground return null.
			 */
			private boolean noData = false;// 无数据标识

			// 在主线程执行
			@Override
			protected void onPreExecute() {
				dialog.show();
			}
			// 在子线程中执行
			@Override
			protected List<Foodie> doInBackground(String... params) {
				// All query parameters ride in the URL, so the overload without a data map is
				// used.
				String strJson = HttpUtils.sendPostMessage(params[0], "utf-8");
				
				List<Foodie> comList = null;

				Log.i("CENBAR", "foodie json:" + strJson);
				// 获取服务器返回的json数据
				if (strJson.equals("VISITERROR")) {// 网络请求失败
					return null;
				}

				try {
					JSONObject jsonObject = new JSONObject(strJson);
					// A 200 answer always yields a non-null list; an empty array gives an empty
					// list rather than null.
					if (jsonObject.getInt("result_code") == 200) {// 成功返回
						System.out.println("返回数值"+jsonObject.getInt("result_code"));
						// 把数据转换成Foodie对象
						comList= new ArrayList<Foodie>();
						JSONArray comArray = jsonObject.getJSONObject("data")
								.getJSONArray("View_TreatCommnetInfo");
						for (int i = 0; i < comArray.length(); i++) {
							JSONObject foodieObj = comArray.getJSONObject(i);
							Foodie coms = new Foodie();
							// Only the message, avatar path and author name are copied into each
							// Foodie; other JSON fields are ignored.
							coms.setTreatCommentMessage(foodieObj.getString("TreatCommentMessage"));
							coms.setHeaderPicPath(foodieObj.getString("HeadPicPath"));
							coms.setName(foodieObj.getString("GuestName"));
							
							Log.i("实体的数值", coms+"");
							comList.add(coms);
						}
					} else if (jsonObject.getInt("result_code") == 201) {// 没有数据了
						noData = true;
						System.out.println("返回的code"+jsonObject.getInt("result_code"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("==========","" + comList);
				// Null here means VISITERROR, code 201, any other code, or a JSON parse error.
				return comList;
			}

			// 在主线程中执行
			@Override
			protected void onPostExecute(List<Foodie> result) {

				// Appends the page and shows the number of comments loaded so far, not a server
				// total: two full pages show 10. An empty page still advances pagNo.
				if (result != null) {
					comList=result;
					Toatl.addAll(comList);
					countTv.setText(""+Toatl.size());
					commentAdaptor.notifyDataSetChanged();
					pagNo++;
				} else if (result == null && noData) {
					Toast.makeText(NewFoodieBbsItemActivity.this, "没有其他评论信息!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(NewFoodieBbsItemActivity.this,
							"读取邀请卡信息超时，请检查网络!", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}

		}
		@Override
		public void onResume() {
			// The analytics calls in onResume and onPause form a pair that brackets the time this
			// page is in the foreground.
			super.onResume();
			// 友盟统计页面开始
			MobclickAgent.onResume(this);// 友盟统计
		}

		@Override
		public void onPause() {
			super.onPause();
			// 友盟统计页面结束
			MobclickAgent.onPause(this);// 友盟统计
		}

		
	}
