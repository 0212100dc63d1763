/*
 * Shows a pull-to-refresh list of posts fetched from the server, opens a detail screen when a row
 * is tapped, and offers buttons to write a post or view the user's own posts. Each fetch runs in
 * LoadFoodieBbsTask. Its background step posts to the list URL with the stored access token and
 * turns the JSON reply into Foodie objects. Its UI step appends them to Toatl, the list the
 * adapter shows, and then advances pagNo. Toatl and pagNo are shared by onRefresh, onLoadMore and
 * the task, so a refresh must reset both before fetching.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.FoodieBbsAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.XListView;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.Foodie;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodieBbsActivity extends BaseActivity implements XListView.IXListViewListener {
	private Context mContext;
	private final String mPageName = "FoodieBbsActivity";
	/** 显示帖子列表的ListView */
	private XListView invatationLv = null;
	private CengBarProgressDialog dialog = null;
	/** 请求数据获取的帖子数据以列表的形式存放 */
	private List<Foodie> invatationList = null;
	/** 传递到后台的帖子数据参数的URL */
	private final static String URL_LOAD_INVATATION = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatInfo&numEqualKeys=status&numEqualVaule=1&isdesc=desc&access_token=";
	/**
	 * Backing list handed to the adapter in onCreate; it is only cleared and appended in place,
	 * never reassigned, so notifyDataSetChanged on the adapter is enough to show its changes.
	 */
	private List<Foodie> Toatl = new ArrayList<Foodie>();
	/** 用于显示AsyncTask请求的帖子列表的帖子Adaptor */
	private FoodieBbsAdaptor foodieBbsAdaptor = null;
	private String refreshTime;
	private String obType;
	private String trType;
	private Button post;
	private Button posts;
	private String accessToken;
	/**
	 * Page number for the next request; starts at 1 and is raised by onPostExecute after each
	 * reply that yields a list, so once the first page arrives it is 2 and onLoadMore asks for
	 * pageNum=2.
	 */
	private int pagNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_invatation);

		post = (Button) findViewById(R.id.btn1);
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PostBbsActivity.class);
				// Request code 1; onActivityResult checks only the result code, not this value.
				startActivityForResult(intent, 1);
			}
		});

		posts = (Button) findViewById(R.id.btn2);
		posts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MyBbsActivity.class);
				startActivity(intent);

			}
		});
		// Read once here and appended to every request URL, so a token stored later is not seen
		// until the activity is created again.
		accessToken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");

		invatationLv = (XListView) findViewById(R.id.invatationLs);
		foodieBbsAdaptor = new FoodieBbsAdaptor(this, Toatl);

		dialog = new CengBarProgressDialog(FoodieBbsActivity.this, "小邦正为您玩命加载...");
		dialog.setCancelable(false);
		// The first load sends no pageNum parameter, unlike onRefresh and onLoadMore; pagNo is
		// still 1, so onPostExecute attaches the adapter for this reply.
		String params[] = { URL_LOAD_INVATATION + accessToken };
		LoadFoodieBbsTask foTask = new LoadFoodieBbsTask();
		foTask.execute(params);
		invatationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// List positions are shifted by one against Toatl: the row at position 1 is Toatl
				// index 0.
				intent.putExtra("treatId", Toatl.get(position-1).getTreatId());
				intent.putExtra("treatMessage", Toatl.get(position-1)
						.getTreatMessage());
				intent.putExtra("endTime", Toatl.get(position-1).getEndTime());
				// treatType 邀约行为类型0出售,1出租,2转让,3合作
				if (Toatl.get(position-1).getTreatType() == 0) {
					trType = "出售";
				}
				if (Toatl.get(position-1).getTreatType() == 1) {
					trType = "出租";
				}
				if (Toatl.get(position-1).getTreatType() == 2) {
					trType = "转让";
				}
				if (Toatl.get(position-1).getTreatType() == 3) {
					trType = "合作";
				}
				// ObjecType邀约对象类型0在线,1面谈,2不限
				if (Toatl.get(position-1).getObjecType() == 0) {
					obType = "在线";
				}
				if (Toatl.get(position-1).getObjecType() == 1) {
					obType = "面谈";
				}
				if (Toatl.get(position-1).getObjecType() == 2) {
					obType = "不限";
				}

				/*
				 *以下添加为用户信息
				 */
				intent.putExtra("obType", obType);
				// trType and obType are fields, so a type code outside the listed values leaves
				// them holding the label from an earlier click, or null on the first click.
				intent.putExtra("trType", trType);
				intent.putExtra("address", Toatl.get(position-1).getAddress());
				intent.putExtra("sex", Toatl.get(position-1).getSex());
				intent.putExtra("name", Toatl.get(position-1).getName());
				intent.putExtra("guestID", Toatl.get(position-1).getGuestID());
				intent.putExtra("dianhua", Toatl.get(position-1).getPhone());
				intent.putExtra("headerPicPath", Toatl.get(position-1).getHeaderPicPath());

				intent.setClass(getApplicationContext(), NewFoodieBbsItemActivity.class);
				startActivity(intent);
			}
		});
		
		
		// Pull gestures call back onRefresh and onLoadMore on this activity.
		invatationLv.setXListViewListener(this);

		// 刷新前、后都有功能的
		invatationLv.setPullRefreshEnable(true);
		invatationLv.setPullLoadEnable(true);
	}

	/**
	 * 结束刷新/加载状态并显示刷新时间
	 */
	private void onLoad() {
		// Called right after a task is started, so the pull indicators stop before the reply
		// arrives; the progress dialog shown in onPreExecute covers the wait.
		invatationLv.stopRefresh();
		invatationLv.stopLoadMore();
		Date date = new Date();
		// Fields are not zero-padded: at 9:05:07 this gives "9:5:7".
		refreshTime = date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
		invatationLv.setRefreshTime(refreshTime);
	}

	@Override
	public void onRefresh() {
		pagNo = 1;
		// Clearing before the fetch empties the visible list at once; the new first page is then
		// appended to the empty list, and pagNo 1 makes onPostExecute attach the adapter again.
		Toatl.clear();
		foodieBbsAdaptor.notifyDataSetChanged();
		String params[] = { URL_LOAD_INVATATION + accessToken + "&pageNum=" +pagNo};
		LoadFoodieBbsTask foTask = new LoadFoodieBbsTask();
		foTask.execute(params);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// No increment here: pagNo was already advanced by the previous successful reply.
		String params[] = { URL_LOAD_INVATATION + accessToken + "&pageNum=" +pagNo};
		LoadFoodieBbsTask foTask = new LoadFoodieBbsTask();
		foTask.execute(params);
		onLoad();
	}

	/**
	 * @Description 数据请求的AsyncTask
	 */
	public class LoadFoodieBbsTask extends AsyncTask<String, Void, List<Foodie>> {
		private boolean noData = false;

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		/**
		 * 异步请求帖子数据
		 * 
		 * @param params
		 *            邀约界面的URL
		 */
		@Override
		protected List<Foodie> doInBackground(String... params) {
			List<Foodie> foodieList = new ArrayList<Foodie>();
			/** 发送HTTP请求，得到HTTP响应数据 */
			String foodieListJson = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.i("CENBAR", "foodie json:" + foodieListJson);

			// Returning null while noData is still false makes onPostExecute show the
			// network-timeout toast.
			if (foodieListJson.equals("VISITERROR")) {
				return null;
			}
			/** 将json格式的响应请求的帖子数据转换为邀约实体列表 */
			try {
				JSONObject foodieJson = new JSONObject(foodieListJson);
				// Code 200 fills the list and 201 returns null with noData set; any other code
				// falls through and returns the empty list, which onPostExecute treats as a
				// successful page.
				if (foodieJson.getInt("result_code") == 200) {
					System.out.println("返回数值" + foodieJson.getInt("result_code"));
					JSONArray foodieArray = foodieJson.getJSONObject("data")
							.getJSONArray("View_TreatInfo");
					for (int i = 0; i < foodieArray.length(); ++i) {
						JSONObject foodieItemJson = foodieArray
								.getJSONObject(i);
						String str = foodieItemJson.getString("TreatMessage");
						try {
							// 跳过以“（二手）”结尾的帖子
							if (str.length() > 4) {
								if (!str.substring(str.length() - 4,
										str.length()).equals("（二手）")) {
									Foodie foodie = new Foodie();
									/*
									 * 取出发帖人的ID
									 */
									foodie.setGuestID(foodieItemJson
											.getInt("GuestID"));

									/*
									 * 从json中取出json中的treatId
									 */
									foodie.setTreatId(foodieItemJson
											.getInt("ID"));
									foodie.setHeaderPicPath(foodieItemJson
											.getString("HeadPicPath"));
									foodie.setAddress(foodieItemJson.getString("Address"));
									foodie.setSex(foodieItemJson.getString("Sex"));
									foodie.setName(foodieItemJson.getString("GuestName"));

									/*
									 * 取出json中的treatType
									 */
									foodie.setTreatType(foodieItemJson
											.getInt("TreatType"));
									/*
									 * 取出json中的treatMessage
									 */
									foodie.setTreatMessage(foodieItemJson
											.getString("TreatMessage"));
									/*
									 * 取出json中的ObjecType
									 */
									foodie.setObjecType(foodieItemJson
											.getInt("ObjecType"));
									/*
									 * 取出json中EndTime
									 */
									foodie.setEndTime(foodieItemJson
											.getString("EndTime"));

									
									foodie.setPhone(foodieItemJson
											.getString("GuestPhone"));
									/*
									 * 存入列表
									 */
									foodieList.add(foodie);
								}
							}else {
								// Same field mapping as the branch above; a change to one must be
								// made to both.
								Foodie foodie = new Foodie();
								/*
								 * 取出发帖人的ID
								 */
								foodie.setGuestID(foodieItemJson
										.getInt("GuestID"));

								/*
								 * 从json中取出json中的treatId
								 */
								foodie.setTreatId(foodieItemJson
										.getInt("ID"));
								foodie.setHeaderPicPath(foodieItemJson
										.getString("HeadPicPath"));
								foodie.setAddress(foodieItemJson.getString("Address"));
								foodie.setSex(foodieItemJson.getString("Sex"));
								foodie.setName(foodieItemJson.getString("GuestName"));

								/*
								 * 取出json中的treatType
								 */
								foodie.setTreatType(foodieItemJson
										.getInt("TreatType"));
								/*
								 * 取出json中的treatMessage
								 */
								foodie.setTreatMessage(foodieItemJson
										.getString("TreatMessage"));

								/*
								 * 取出json中的ObjecType
								 */
								foodie.setObjecType(foodieItemJson
										.getInt("ObjecType"));
								/*
								 * 取出json中EndTime
								 */
								foodie.setEndTime(foodieItemJson
										.getString("EndTime"));

								
								foodie.setPhone(foodieItemJson
										.getString("GuestPhone"));
								/*
								 * 存入列表
								 */
								foodieList.add(foodie);
								
							}
						} catch (StringIndexOutOfBoundsException e) {
							System.err.println("str没那么长");
						}
					}
				} else if (foodieJson.getInt("result_code") == 201) {
					noData = true;
					foodieList = null;
					System.out.println("返回的code" + foodieJson.getInt("result_code"));
				}
			} catch (JSONException e) {
				// A parse failure keeps the items added before it, so a partly read page is still
				// returned and shown.
				e.printStackTrace();
			}
			Log.i("==========", "" + foodieList);
			return foodieList;
		}

		/**
		 * 数据加载完成之后的UI处理
		 */
		@Override
		protected void onPostExecute(List<Foodie> result) {
			// A null result comes either from the failed-request marker or from code 201; noData
			// tells the two apart.
			if (result != null) {
				invatationList = result;
				Toatl.addAll(invatationList);
				if (pagNo == 1) {
				// The adapter already holds Toatl, so it is attached only for the first page;
				// later pages need only notifyDataSetChanged.
				invatationLv.setAdapter(foodieBbsAdaptor);
				}
				
				foodieBbsAdaptor.notifyDataSetChanged();
				// Advancing only on a non-null result lets a failed load-more ask for the same
				// page again.
				pagNo++;
			} else if (result == null && noData) {
				Toast.makeText(FoodieBbsActivity.this, "没有所在学校的邀请卡信息!",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FoodieBbsActivity.this, "读取邀请卡信息超时，请检查网络!",
						Toast.LENGTH_LONG).show();
			}
			// Dismissed in every branch, balancing the show in onPreExecute.
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 with a "result" extra equal to "succeed" reloads the list from page
		// 1.
		if (resultCode == 10) {
			String result = data.getStringExtra("result");
			Log.d("不要问我为什么这么做", result);
			if (result.equals("succeed")) {
				onRefresh();
			}

			Log.v("cenbar", "信息修改成功");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause to report this screen's sessions to the analytics library.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
