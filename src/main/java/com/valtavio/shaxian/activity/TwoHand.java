/*
 * Shows a pull-to-refresh, paged list of second-hand posts fetched as JSON over HTTP, and routes
 * taps to a detail screen, a posting screen and the user's own posts. onCreate wires the buttons
 * and list, then starts LoadFoodieBbsTask. That task downloads a page on a background thread,
 * keeps only posts whose message ends in the second-hand marker, and hands the list to
 * onPostExecute. onPostExecute appends to the shared Toatl list that backs the adapter and
 * advances pagNo; onRefresh clears both before reloading, while onLoadMore requests the current
 * pagNo.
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
import android.widget.TextView;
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

public class TwoHand extends BaseActivity implements
        XListView.IXListViewListener{
	private final String mPageName = "TwoHand";
    /**
     * Ends with an empty access_token parameter so the stored token can be concatenated directly;
     * refresh and load-more then append &pageNum=N after it.
     */
    private static final String URL_LOAD_INVATATION = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatInfo&numEqualKeys=status&numEqualVaule=1&isdesc=desc&access_token=";

	private XListView invatationLv = null;
	private CengBarProgressDialog dialog = null;
	private List<Foodie> invatationList = null;
	private FoodieBbsAdaptor foodieBbsAdaptor = null;
	private Context mContext;
	private Button post,posts;
	 /**
	  * Every loaded page accumulates here, and the adapter is built over this same list, so
	  * changes appear once notifyDataSetChanged is called.
	  */
	 private List<Foodie> Toatl=new ArrayList<Foodie>();
	  private String refreshTime;
	  /**
	   * Next page to request: reset to 1 by a refresh and incremented after each page that loads
	   * successfully.
	   */
	  private int  pagNo=1;
	private TextView shitantitle;
	   private String obType;
	   private String trType;
	   private String accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twohang_post);
		shitantitle = (TextView)findViewById(R.id.shitantitle);
		shitantitle.setText("二手设备");
		
		post = (Button) findViewById(R.id.btn1);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PostBbsActivityTwo.class);
				// Request code 1; onActivityResult only checks for result code 10, not the request
				// code.
				startActivityForResult(intent, 1);
				
			}
		});
		 
		posts = (Button)findViewById(R.id.btn2);
		posts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Intent  intent=new Intent();
	       	        intent.setClass(getApplicationContext(),TwoHangMyBbsActivity.class);
	       	        startActivity(intent);
				
			}
		});
		// Read once here and appended to every request URL built in this activity.
		accessToken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		invatationLv = (XListView) findViewById(R.id.invatationLs);
		foodieBbsAdaptor = new FoodieBbsAdaptor(this, Toatl);
		dialog = new CengBarProgressDialog(this, "小邦正为您玩命加载...");
		dialog.setCancelable(false);
		// The first load sends no pageNum; on success pagNo moves from 1 to 2 and the adapter is
		// attached.
		new LoadFoodieBbsTask().execute(URL_LOAD_INVATATION+accessToken);// LoadFoodieBbsTask加载食客论坛
        
		invatationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent=new Intent();
				// The tapped position is offset by one from the index in Toatl, so list position 1
				// reads Toatl.get(0).
				intent.putExtra("treatId",Toatl.get(position-1).getTreatId());	
				intent.putExtra("treatMessage",Toatl.get(position-1).getTreatMessage());	
				intent.putExtra("endTime",Toatl.get(position-1).getEndTime());
				// Maps TreatType 0 to 3 to a label; any other value leaves trType as it was after
				// the previous tap, or null before any tap.
				if(Toatl.get(position-1).getTreatType()==0){
					 trType="出售";
				}
				if(Toatl.get(position-1).getTreatType()==1){
					 trType="出租";
				}
				if(Toatl.get(position-1).getTreatType()==2){
					 trType="转让";
				}
				if(Toatl.get(position-1).getTreatType()==3){
					 trType="合作";
				}
				// Same mapping for ObjecType 0 to 2; other values keep the earlier obType.
				if(Toatl.get(position-1).getObjecType()==0){
					 obType="在线";
				}
				if(Toatl.get(position-1).getObjecType()==1){
					 obType="面谈";
				}
				if(Toatl.get(position-1).getObjecType()==2){
					 obType="不限";
				}				
				intent.putExtra("obType",obType);
				intent.putExtra("trType",trType);
				intent.putExtra("address",Toatl.get(position-1).getAddress());	
				intent.putExtra("sex",Toatl.get(position-1).getSex());
				intent.putExtra("name",Toatl.get(position-1).getName());
				intent.putExtra("guestID",Toatl.get(position-1).getGuestID());
				intent.putExtra("dianhua",Toatl.get(position-1).getPhone());
				intent.putExtra("headerPicPath",Toatl.get(position-1).getHeaderPicPath());
				
				intent.setClass(getApplicationContext(),NewFoodieBbsItemActivity.class);
				startActivity(intent);
			
			}
			
		});
		invatationLv.setXListViewListener(TwoHand.this);
		 invatationLv.setPullRefreshEnable(true);
	        invatationLv.setPullLoadEnable(true);
	}
	
	/**
	 * Ends both pull animations and stamps the list with the time as H:M:S without zero padding,
	 * e.g. 9:5:3.
	 */
	private void onLoad() {
        invatationLv.stopRefresh();
        invatationLv.stopLoadMore();
        Date date = new Date();  
       int h , m , s ;  
       h = date.getHours();  
       m = date.getMinutes();  
         s = date.getSeconds();  
      refreshTime = h+":"+m+":"+s;
         invatationLv.setRefreshTime(refreshTime);
    }

	/**
	 * Loads the second-hand posts from the given URL.
	 */
	public class LoadFoodieBbsTask extends
			AsyncTask<String, Void, List<Foodie>> {
		/**
		 * Set only when the server answers 201, letting onPostExecute tell an empty result apart
		 * from a network failure.
		 */
		private boolean noData = false;
		
		@Override
		protected void onPreExecute() {
			
			// show the progress dialog
			dialog.show();
		}

		@Override
		protected List<Foodie> doInBackground(String... params) {
			List<Foodie> foodieList = new ArrayList<Foodie>();

			// param[0] is URL
			String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.i("CENBAR", "foodie json:" + jsonStr);
			
			// 判断网络访问是否正常
			if (jsonStr.equals("VISITERROR")) {
				// HttpUtils returns VISITERROR on a failed request; null here, with noData still
				// false, leads onPostExecute to the timeout toast.
				foodieList = null;
			} else {
				try {
					
					JSONObject jsonObject = new JSONObject(jsonStr);
					
					// 200 means posts follow under data.View_TreatInfo and 201 means no data. Any
					// other code returns an empty list, which onPostExecute handles as a success
					// that adds nothing.
					if(jsonObject.getInt("result_code") == 200){
					System.out.println("返回数值"+jsonObject.getInt("result_code"));
					JSONArray foodieArray = jsonObject.getJSONObject("data")
							.getJSONArray("View_TreatInfo");
					
					for (int i = 0; i < foodieArray.length(); i++) {
						JSONObject foodieObj = foodieArray.getJSONObject(i);
						          String str=foodieObj.getString("TreatMessage");
						           try
						           {
						          // only posts whose message ends with the second-hand marker
						          String suffix=str.substring(str.length()-4,str.length());     
						           // Compares the last four characters, e.g. a message ending in
						           // "出售（二手）" yields "（二手）" and is kept; posts with any other
						           // ending are dropped.
						           if(suffix.equals("（二手）")){  
						          Foodie foodie = new Foodie();
						         foodie.setGuestID(foodieObj.getInt("GuestID"));
						          foodie.setTreatId(foodieObj.getInt("ID"));
						          foodie.setHeaderPicPath(foodieObj.getString("HeadPicPath"));
								  foodie.setAddress(foodieObj.getString("Address"));
								  foodie.setSex(foodieObj.getString("Sex"));
								  foodie.setName(foodieObj.getString("GuestName"));
						          foodie.setTreatType(foodieObj.getInt("TreatType"));
								  foodie.setTreatMessage(foodieObj.getString("TreatMessage"));
								  foodie.setObjecType(foodieObj.getInt("ObjecType"));
								  foodie.setEndTime(foodieObj.getString("EndTime"));
								  foodie.setPhone(foodieObj.getString("GuestPhone"));
							
								foodieList.add(foodie);
								
								 }
					
						
						           }catch (StringIndexOutOfBoundsException e){// message shorter than the marker
						        	   System.out.println("str没有那么长");
						           }
								

					}}else if(jsonObject.getInt("result_code") == 201){
						noData = true;
						foodieList = null;
						System.out.println("返回的code"+jsonObject.getInt("result_code"));	
					}
				
				} catch (JSONException e) {
					// A malformed reply or missing key ends parsing here, and the posts parsed so
					// far are returned, possibly an empty list.
					e.printStackTrace();
				}
				Log.i("==========", ""+foodieList);
			}
			// 返回的应该是一个list集合
			return foodieList;
		}

		@Override
		protected void onPostExecute(List<Foodie> result) {
			if (result != null) {
				invatationList = result;
				Toatl.addAll(invatationList);
				// Only the first successful page attaches the adapter; later pages just notify it.
				if(pagNo==1){
					invatationLv.setAdapter(foodieBbsAdaptor);
				}
				foodieBbsAdaptor.notifyDataSetChanged();
				// After page 1 loads, pagNo becomes 2, so the next load-more asks for pageNum=2.
				pagNo++;
			} else if (result == null && noData) {
				Toast.makeText(TwoHand.this, "没有所在学校的邀请卡信息!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(TwoHand.this, "读取邀请卡信息超时，请检查网络!", Toast.LENGTH_LONG).show();
			}

			// cancel the progress dialog
			dialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		 // Resets to page 1 and empties Toatl before the request, so the reloaded page replaces
		 // the list instead of appending to it.
		 pagNo=1;
		 Toatl.clear();
		 foodieBbsAdaptor.notifyDataSetChanged();
	        new LoadFoodieBbsTask().execute(URL_LOAD_INVATATION+accessToken+"&pageNum="+pagNo);
	        onLoad();
	}

	@Override
	public void onLoadMore() {//加载更多
		  // Uses pagNo as left by the last successful load; a failed load leaves it unchanged, so
		  // the same page is requested again next time.
		  new LoadFoodieBbsTask().execute(URL_LOAD_INVATATION+accessToken+"&pageNum="+pagNo);
		 onLoad();  
	}

          
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10) {
			String result = data.getStringExtra("result");
			Log.d("不要问我为什么这么做", result);
			
			// A result of "succeed" from the posting screen reloads the list from page 1 so the
			// new post can appear.
			if (result.equals("succeed")) {
				onRefresh();
			}
			
			Log.v("cenbar", "信息修改成功");
		}
	}
	
	public void onResume() {
		super.onResume();
			// Reports the screen to the analytics agent; paired with the onPause call below.
			MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
