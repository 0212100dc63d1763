/*
 * Lists the signed-in user's own posts from the server, appending pages as the user scrolls to the
 * bottom. LoadFoodieBbsTask fetches and parses a page off the UI thread and appends it to Toatl,
 * the list the adapter draws from; pagNo counts loaded pages and the scroll listener uses it for
 * the next request. Tapping a post opens MyBbsItemActivity with its fields and text labels for its
 * codes. A long press posts status 0 for that post and drops it from the list once the server
 * answers 200.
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

public class MyBbsActivity extends BaseActivity {

	/**
	 * Base query for posts with status 1; the access token and a GuestID filter are appended
	 * before use.
	 */
	private static final String URL_LOAD_INVATATION = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatInfo&numEqualKeys=status&numEqualVaule=1&access_token=";
	private static final String URL_UPDATE_MYBABY = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Update.TreatInfo&access_token=";
	private final String mPageName = "MyBbsActivity";
	private Context mContext;
	private ListView myLv=null;
	private CengBarProgressDialog dialog=null;
	private List<Foodie> myList=null;
	private MyBbsAdaptor myBbsAdaptor=null;
	private CengBarUser user=null;
	/**
	 * Every loaded page is appended here, and this same list backs myBbsAdaptor, so each change is
	 * followed by notifyDataSetChanged on the UI thread.
	 */
	private List<Foodie> Toatl=new ArrayList<Foodie>();
	/**
	 * True when the last row is on screen; set by onScroll and read when scrolling stops.
	 */
	private boolean lastItemIdx;
	/**
	 * Next page to request; starts at 1 and rises by one after each load that returns a list.
	 */
	private int pagNo=1;
	private String accessToken;
	private String trType;
	private String obType;

	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_posts);
		
		myBbsAdaptor=new MyBbsAdaptor(this, Toatl);
		dialog=new CengBarProgressDialog(this, "正在获取列表...");
		// The user cannot dismiss the dialog; each LoadFoodieBbsTask dismisses it in
		// onPostExecute.
		dialog.setCancelable(false);
		// The stored user supplies the id used as the GuestID filter in every list request.
		user=(CengBarUser)CenbarSharedStore.getObject(this, "cenbar-userinfo");
		
		myLv=(ListView)findViewById(R.id.myInvatation);
		
		
		myLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent=new Intent();
					// Rows are read from Toatl by position, which matches the rows on screen
					// because the adapter draws from the same list.
					intent.putExtra("treatId", Toatl.get(position).getTreatId());
					intent.putExtra("treatMessage", Toatl.get(position).getTreatMessage());
					intent.putExtra("endTime", Toatl.get(position).getEndTime());
//					 0-出售；1-出租；2-转让；3-合作
			if(Toatl.get(position).getTreatType()==0){
				trType="出售";	
			}if(Toatl.get(position).getTreatType()==1){
				trType="出租";	
			}if(Toatl.get(position).getTreatType()==2){
				trType="转让";	
			}if(Toatl.get(position).getTreatType()==3){
				trType="合作";
			}
//			0-在线；1-面谈；2-不限
			if(Toatl.get(position).getObjecType()==0){
				obType="在线";
			}
			if(Toatl.get(position).getObjecType()==1){
				obType="面谈";	
			}
			if(Toatl.get(position).getObjecType()==2){
				obType="不限";
			}
					// obType and trType come from the if chains above; a treat code outside 0 to 3
					// or an object code outside 0 to 2 matches no branch, so the field keeps the
					// label from an earlier tap, or null on the first.
					intent.putExtra("obType", obType);
					intent.putExtra("trType", trType);
					intent.putExtra("address", Toatl.get(position).getAddress());
					intent.putExtra("sex", Toatl.get(position).getSex());
					intent.putExtra("name", Toatl.get(position).getName());
					intent.putExtra("guestID", Toatl.get(position).getGuestID());
					intent.putExtra("headerPicPath", Toatl.get(position).getHeaderPicPath());
					intent.setClass(MyBbsActivity.this,MyBbsItemActivity.class);
					startActivity(intent);
			}
		});
		accessToken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken"); 
		myLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling comes to rest with the last row visible, so one stop
				// at the bottom sends one request.
				if(lastItemIdx&& scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					
					// Same query as the first load plus pageNum; after the first load pagNo is 2,
					// so the first scroll-triggered request asks for page 2.
					String URL = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatInfo&numEqualKeys=status&numEqualVaule=1&access_token="
							+ accessToken + "&pageNum=" + pagNo + "&numEqualKeys=GuestID&numEqualVaule="+user.getId();
					new LoadFoodieBbsTask().execute(URL);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// For example, first visible 10 with 5 visible of 15 total gives 10 + 5 == 15, so
				// the last row is on screen.
				lastItemIdx = firstVisibleItem + visibleItemCount ==totalItemCount;
			}
		});
		

		//长按删除帖子并从服务器上删除
		myLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// The post is captured by reference, so the later removal hits the same object
				// even if rows have shifted in the meantime.
				final Foodie post = Toatl.get(position);
				new AsyncTask<String, Void, String>() {
			
					
					protected String doInBackground(String... params) {
						
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("ID",post.getTreatId());
						// Sends status 0 for this post's ID; the list only requests status 1, so
						// the post is no longer returned on later loads.
						data.put("status", 0);
						String result = HttpUtils.sendPostMessage(params[0],
								data, "utf-8");
						Log.d("ssssssssssssssssss",result);
						return result;
					}

					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						
					
						try {
							JSONObject jsonObject = new JSONObject(result);
							int result_code = jsonObject.getInt("result_code");
							if (result_code== 200) {
								
								
								// Removed only on code 200; any other code shows a toast and keeps
								// the row, and unparsable JSON is only logged.
								Toatl.remove(post);
								myBbsAdaptor.notifyDataSetChanged();
								
							}else{
								Toast.makeText(getApplicationContext(), "没有删除成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.execute(URL_UPDATE_MYBABY + accessToken);
				// Returning true consumes the long press, so the item click listener does not also
				// open the post.
				return true;
			}
		});
		
		
		
		// First page: no pageNum parameter, and the GuestID filter limits results to the current
		// user's posts.
		new LoadFoodieBbsTask().execute(URL_LOAD_INVATATION+accessToken+"&numEqualKeys=GuestID&numEqualVaule="+user.getId());
	}
	
public class LoadFoodieBbsTask extends AsyncTask<String, Void, List<Foodie>>{
	
		/**
		 * Set when the server answers 201, which the code treats as no more data; it lets
		 * onPostExecute tell an empty answer from a failed one.
		 */
		private boolean noData = false;
	protected void onPreExecute() {
			dialog.show();
		}
		
		protected List<Foodie> doInBackground(String... params) {

			String result = HttpUtils.sendPostMessage(params[0],"utf-8");


			Log.i("CENBAR", "foodie json:"+result);

			List<Foodie> list = null;
			// VISITERROR marks a failed request; returning null leads to the network-timeout
			// toast.
			if (result.equals("VISITERROR")) { // 如果是访问出错

				return null;

			} else {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int resultCode = jsonObject.getInt("result_code");

					if (resultCode == 200) {

						list = new ArrayList<Foodie>();

						// Posts sit under data.View_TreatInfo, and each becomes a Foodie unless it
						// is filtered out below.
						JSONArray array = jsonObject.getJSONObject("data")
								.getJSONArray("View_TreatInfo");

						for (int i = 0; i < array.length(); i++) {	
							JSONObject obj = array.getJSONObject(i);
							String  oka= obj.getString("TreatMessage");
							
							try {
								// Messages longer than four characters are dropped when they end
								// in （二手）. An eight-character message whose last four are （二手） is
								// skipped, while a message exactly four characters long is always
								// kept.
								if(oka.length()>4){
									if(!oka.substring(oka.length()-4, oka.length()).equals("（二手）")){
										Foodie fooodie = new Foodie();
										fooodie.setTreatId(obj.getInt("ID"));
										fooodie.setHeaderPicPath(obj.getString("HeadPicPath"));
										fooodie.setTreatType(obj.getInt("TreatType"));
										fooodie.setTreatMessage(obj.getString("TreatMessage"));
										fooodie.setObjecType(obj.getInt("ObjecType"));
										fooodie.setEndTime(obj.getString("EndTime"));
										fooodie.setAddress(obj.getString("Address"));
										fooodie.setName(obj.getString("GuestName"));
										fooodie.setSex(obj.getString("Sex"));
										list.add(fooodie);
									}
								}else{
									Foodie fooodie = new Foodie();
									fooodie.setTreatId(obj.getInt("ID"));
									fooodie.setHeaderPicPath(obj.getString("HeadPicPath"));
									fooodie.setTreatType(obj.getInt("TreatType"));
									fooodie.setTreatMessage(obj.getString("TreatMessage"));
									fooodie.setObjecType(obj.getInt("ObjecType"));
									fooodie.setEndTime(obj.getString("EndTime"));
									fooodie.setAddress(obj.getString("Address"));
									fooodie.setName(obj.getString("GuestName"));
									fooodie.setSex(obj.getString("Sex"));
									list.add(fooodie);
								}
							} catch (StringIndexOutOfBoundsException e) {
								System.err.println("str没那么长");
							}
						}
						  // 没有更多数据了 
					} else if(resultCode==201){ 
						noData = true;
						System.out.println("返回的code"+jsonObject.getInt("result_code"));
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
		
			}
			// The list stays null for a non-200 code or if parsing fails before the array is
			// reached; if parsing fails midway, the rows built so far are returned.
			Log.i("==========", list + "");
			return list;
		}
		
		protected void onPostExecute(List<Foodie> result) {
			if (result != null) {

				myList = result;
				Toatl.addAll(myList);
				// The adapter is attached only on the first page; later pages just notify it,
				// because Toatl is already bound.
				if (pagNo == 1) {
					myLv.setAdapter(myBbsAdaptor);
				}
				

				myBbsAdaptor.notifyDataSetChanged();
				// An empty page still counts, so pagNo advances even when no rows were added.
				pagNo++;
			}else if(result==null&&noData){
				
				Toast.makeText(MyBbsActivity.this, "没有所在自己的帖子信息!", Toast.LENGTH_LONG).show();
			}else{
				
				// Reached for VISITERROR, a code other than 200 or 201, or a parse failure before
				// the list was created.
				Toast.makeText(MyBbsActivity.this, "读取帖子信息超时，请检查网络!", Toast.LENGTH_LONG).show();
			}
			// Dismissed after each of the three outcomes, so the dialog closes once the load
			// finishes.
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
