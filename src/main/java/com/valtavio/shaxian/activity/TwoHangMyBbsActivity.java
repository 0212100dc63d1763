/*
 * Shows the signed-in user's own posts whose message ends with "（二手）", loaded page by page from a
 * remote API into a ListView. onCreate reads the stored user and access token and wires three list
 * listeners. A tap opens MyBbsItemActivity with the post's fields. Scrolling to the bottom loads
 * the next page. A long press posts a status update and removes the row when the server accepts
 * it. LoadFoodieBbsTask fetches and filters the JSON in the background and appends the results to
 * Toatl, the one list that the adapter, the listeners and the position lookups all share.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.MyBbsAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.Foodie;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoHangMyBbsActivity extends BaseActivity {
	private String trType;
	private String obType;
	private Context mContext;
	private String accessToken;
	/**
	 * Set by onScroll whenever the last row is visible, and read by onScrollStateChanged to decide
	 * whether to fetch another page.
	 */
	private boolean lastItemIdx;
	private final String mPageName = "TwoHangMyBbsActivity";
	private ListView myLv = null; // 自己的帖子列表
	private CengBarProgressDialog dialog = null; // 等待进度提示框
	private List<Foodie> myList = null; // 结果列表
	private MyBbsAdaptor myBbsAdaptor = null; // 帖子列表适配器
	private CengBarUser user = null; // 用户对象
	/**
	 * Accumulates posts across pages; the adapter wraps this same list, so adding or removing
	 * entries and then calling notifyDataSetChanged refreshes the rows.
	 */
	private List<Foodie> Toatl = new ArrayList<Foodie>();
	private static final String URL_LOAD_INVATATION = "http://203.0.113.10:8003/cb-api.aspx?" + "act=usrmgr.GetAllForSearch."
			+ "View_TreatInfo&numEqualKeys=status&numEqualVaule=1&access_token=";
	private static final String URL_UPDATE_MYBABY = "http://203.0.113.10:8003/cb-api.aspx?" + "act=usrmgr."
			+ "Update.TreatInfo&access_token=";
	/**
	 * Next page number to request; it is incremented only after a load returns a non-null list.
	 */
	private int pagNo = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_posts);
		// The adapter is bound to the still-empty Toatl and is attached to the ListView only after
		// the first successful load.
		myBbsAdaptor = new MyBbsAdaptor(this, Toatl);
		dialog = new CengBarProgressDialog(this, "正在获取列表...");
		dialog.setCancelable(false);		// 不可取消对话框
		// The stored user must be present, because user.getId() is concatenated into every load
		// URL.
		user = (CengBarUser)CenbarSharedStore.getObject(TwoHangMyBbsActivity.this, 
				"cenbar-userinfo");
		myLv = (ListView)findViewById(R.id.myInvatation);
		myLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("treatId",Toatl.get(position).getTreatId());
				intent.putExtra("treatMessage",Toatl.get(position).getTreatMessage());
				intent.putExtra("endTime", Toatl.get(position).getEndTime());
				// Maps the numeric TreatType (0 to 3) and ObjecType (0 to 2) to the labels passed
				// to the detail screen.
				if (Toatl.get(position).getTreatType()==0) {
					trType = "出售";
				}
				if (Toatl.get(position).getTreatType()==1) {
					trType = "出租";
				}
				if (Toatl.get(position).getTreatType()==2) {
					trType = "转让";
				}
				if (Toatl.get(position).getTreatType()==3) {
					trType = "合作";
				}
				if (Toatl.get(position).getObjecType()==0) {
					obType = "在线";
				}
				if (Toatl.get(position).getObjecType()==1) {
					obType = "面谈";
				}
				if (Toatl.get(position).getObjecType()==2) {
					obType = "不限";
				}
				intent.putExtra("obType", obType);
				intent.putExtra("trType", trType);
				intent.putExtra("address",Toatl.get(position).getAddress());
				intent.putExtra("sex", Toatl.get(position).getSex());
				intent.putExtra("name", Toatl.get(position).getName());
				intent.putExtra("guestID", Toatl.get(position).getGuestID());
				intent.putExtra("headerPicPath", Toatl.get(position).getHeaderPicPath());
				intent.setClass(TwoHangMyBbsActivity.this, MyBbsItemActivity.class);
				startActivity(intent);
			}
		});
		accessToken = CenbarSharedStore.getStrData(TwoHangMyBbsActivity.this, 
				"cenbar-accesstoken");
		
		
		// 为列表添加滚动监听器
		myLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判读滚动到最后的条目，并且滚动状态为idle空闲状态才更新列表
				if (lastItemIdx && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The first load sends no pageNum, so after it succeeds pagNo is 2 and this
					// request asks for "&pageNum=2".
					String URL = URL_LOAD_INVATATION+ accessToken +"&pageNum="+pagNo+
							"&numEqualKeys=GuestID&numEqualVaule=" + user.getId();
					new LoadFoodieBbsTask().execute(URL);
				} 
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 在滚动中判断当前最后可见条目
				lastItemIdx = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		
		// 为列表添加长按监听器
		myLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The post object itself is captured, so the callback removes that exact entry
				// even if row positions have shifted in the meantime.
				final Foodie post = Toatl.get(position);
				new AsyncTask<String, Void, String>(){
					@Override
					protected String doInBackground(String... params) {
						HashMap<String, Object> data = new HashMap<String, Object>();
						// Sends the post ID with status 0 to the update endpoint; the row is
						// dropped locally only when result_code is 200.
						data.put("ID", post.getTreatId());
						data.put("status", 0);
						String res = HttpUtils.sendPostMessage(params[0], data, "utf-8");
						Log.d("ssssssssssssssssss",res);
						return res;
					}
					
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getInt("result_code") == 200) {
								// 成功删除我发的帖子，然后更新列表
								Toatl.remove(post);
								myBbsAdaptor.notifyDataSetChanged();
							}else{
								Toast.makeText(getApplicationContext(), "没有删除成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}.execute(URL_UPDATE_MYBABY+accessToken);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		
		// 获取自己的列表
		new LoadFoodieBbsTask().execute(URL_LOAD_INVATATION + accessToken + "&numEqualKeys=GuestID&numEqualVaule=" + user.getId());
	
	}
	
	public class LoadFoodieBbsTask extends AsyncTask<String, Void, List<Foodie>>
	{
		/**
		 * Set in the background thread and read in onPostExecute to choose between the "no posts"
		 * toast and the timeout toast.
		 */
		private boolean noData = false;
		@Override
		protected void onPreExecute() {
			dialog.show();
		}
	
		@Override
		protected List<Foodie> doInBackground(String... params) {
			String URL = params[0];
			String json = HttpUtils.sendPostMessage(URL, "utf-8");
			Log.i("CENBAR", "foodie json:"+json);
			// A "VISITERROR" reply from HttpUtils makes the task return null, which leads to the
			// network-timeout toast.
			if(json.equals("VISITERROR"))
				return null;
			List<Foodie> resultList = null;
			try {
				JSONObject obj = new JSONObject(json);
				if(obj.getInt("result_code")==200)
				{
					resultList = new ArrayList<Foodie>();
					JSONArray array = obj.getJSONObject("data").getJSONArray("View_TreatInfo");
					for(int i=0; i<array.length(); i++)
					{
						JSONObject result = array.getJSONObject(i);
						try {
							String str = result.getString("TreatMessage");
							// 只保留以（二手）结尾的帖子
							if (!str.substring(str.length()-4, str.length()).equals("（二手）")) {
								continue;
							}
							Foodie foodie = new Foodie();
							foodie.setGuestID(result.getInt("GuestID"));
							foodie.setTreatId(result.getInt("ID"));
							foodie.setHeaderPicPath(result.getString("HeadPicPath"));
							foodie.setAddress(result.getString("Address"));
							foodie.setSex(result.getString("Sex"));
							foodie.setName(result.getString("GuestName"));
							foodie.setTreatType(result.getInt("TreatType"));
							foodie.setTreatMessage(result.getString("TreatMessage"));
							foodie.setObjecType(result.getInt("ObjecType"));
							foodie.setEndTime(result.getString("EndTime"));
							foodie.setPhone(result.getString("GuestPhone"));
							resultList.add(foodie);
						} catch (StringIndexOutOfBoundsException e) {
							System.out.println("str没有那么长");
						}
					}
				}else if(obj.getInt("result_code")==201){//返回结果为201 表示没有数据
					noData = true;
					System.out.println("返回的code"+obj.getInt("result_code"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("==========", ""+resultList);
			return resultList;
		}
		
		@Override
		protected void onPostExecute(List<Foodie> result) {
			// A non-null but empty list still advances pagNo, because only null counts as a
			// failure here.
			if(result!=null)
			{
				myList = result;
				Toatl.addAll(myList);
				// The adapter is attached only while on page 1; later pages just notify the
				// adapter already attached.
				if(pagNo == 1){
					myLv.setAdapter(myBbsAdaptor);
				}
				myBbsAdaptor.notifyDataSetChanged();
				pagNo ++;
			}else if(result==null&&noData)
				Toast.makeText(TwoHangMyBbsActivity.this, "没有所在自己的帖子信息!", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(TwoHangMyBbsActivity.this, "读取帖子信息超时，请检查网络!", Toast.LENGTH_LONG).show();
			// The progress dialog is dismissed on every path, matching the show() call in
			// onPreExecute.
			dialog.dismiss();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	} 
}
