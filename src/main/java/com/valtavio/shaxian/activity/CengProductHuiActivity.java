/*
 * Shows volume-discount merchants in a grid and loads them from the server in pages of three,
 * requesting the next page when scrolling stops at the bottom. Results are appended to the shared
 * Toatl list that backs the grid adapter, and pagNo advances only after a page arrives. Tapping
 * the business-circle panel toggles a horizontal list, filled by a second query, and a tap in
 * either list opens WaveActivity with that entry's type, ID and name. After a page arrives with
 * more than seven shown entries, the seconds until the eighth entry's BeginTime go into the shared
 * field i, and a TimeCount thread counts them down.
 */
package com.valtavio.shaxian.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.BusinessPannelAdaptor;
import com.valtavio.shaxian.adaptor.VolumediscountsAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.circleimageview.HorizontalListView;
import com.valtavio.shaxian.entity.Volumediscounts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CengProductHuiActivity extends BaseActivity {

	/**
	 * Paged query sorted by BeginTime, three rows per page; the access token and pageNum are
	 * appended at each call site.
	 */
	private static final String URL_LOAD_MERCHANTS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_LoadVolumedDiscount&orderkey=BeginTime&page_size=3&Updown=1&numEqualKeys=Status=&numEqualVaule=1&access_token=";
	/**
	 * Up to ten rows whose Name contains the keyword; only the token is appended, so only the
	 * first page is ever requested.
	 */
	private static final String URL_LOAD_MERCHANTSPANNEL = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_LoadVolumedDiscount&orderkey=BeginTime&page_size=10&Updown=1&numEqualKeys=Status&numEqualVaule=1&stringContainKeys=Name&stringContainValues=商圈&access_token=";
	RelativeLayout The_navigation_bar;
	CheckBox cph_btn_checbox;
	LayoutInflater inflater;
	LinearLayout businessCirclePannel;
	View businessCircleView;
	private BusinessCirclelistview businessview;
	// 主线程Handler
	private Handler mHandler = new Handler();
	// 时间转换工具
	private DateTime Timedifference;
	// 倒计时剩余秒数，每秒递减
	private int i =0;
	// 业务适配器
	private BusinessPannelAdaptor businessAdaptor = null;
	//底部商家操作
	// 获取下拉分类商家
    private List<Volumediscounts> merchantsListpanl = null;
	// 读取进度框
	private CengBarProgressDialog dialog = null;
	// 适配器
	private VolumediscountsAdaptor merchantsAdaptor = null;
	// 商家列表
	private GridView gridview= null;
	// 查询商家，总列表
	private List<Volumediscounts> merchantsList = null;
	// 给底部List填充总数据，上拉分页加载
	private List<Volumediscounts> Toatl=new ArrayList<Volumediscounts>();
	/**
	 * Read once in onCreate and appended as-is to every request URL.
	 */
	private String accesstoken;
	/**
	 * Next page to request; a page that fails (null result) leaves it unchanged, so the same page
	 * is asked for again on the next scroll.
	 */
	private int pagNo = 1;
	/**
	 * Written by onScroll and read when scrolling stops, to decide whether to load another page.
	 */
	private boolean lastItemIdx;
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ceng_product_hui);
		// 商家适配器
	    merchantsAdaptor = new VolumediscountsAdaptor(CengProductHuiActivity.this, Toatl);
	    // 读取  accesstoken
 		accesstoken = CenbarSharedStore.getStrData(CengProductHuiActivity.this, "cenbar-accesstoken");
		The_navigation_bar = (RelativeLayout) findViewById(R.id.The_navigation_bar);
		cph_btn_checbox =  (CheckBox) findViewById(R.id.cph_btn_checbox);
		businessCirclePannel = (LinearLayout) findViewById(R.id.Business_circle_pannel);
		inflater = this.getLayoutInflater();
		gridview = (GridView) findViewById(R.id.gridview);

		// 读取商家进度框
		dialog = new CengBarProgressDialog(this, "正在读取商家信息...");
		// Shown in onPreExecute and dismissed in onPostExecute of each LoadbusinessTask, so the
		// screen is blocked while a page loads.
		dialog.setCancelable(false);
		//Volumediscounts  加载数据
		new LoadbusinessTask().execute(URL_LOAD_MERCHANTS+accesstoken+"&pageNum="+pagNo);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is requested only when scrolling comes to rest with the last item
				// visible.
				if (lastItemIdx && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					new LoadbusinessTask ().execute(URL_LOAD_MERCHANTS+accesstoken+"&pageNum="+CengProductHuiActivity.this.pagNo);
                }
            }
			@Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the visible window reaches the end, e.g. first 4 + visible 2 == total
                // 6.
                lastItemIdx = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
		// Created after the first task starts, but onPostExecute runs on the main thread only
		// after onCreate returns, so it is set before it is used there.
		Timedifference = new DateTime();
		setbusinessCirclePannel();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				Intent intents=new Intent(getApplicationContext(),WaveActivity.class);
				// position indexes Toatl, the same filtered list the adapter shows, so rows and
				// entries line up.
				intents.putExtra("type", Toatl.get(position).getType());
				intents.putExtra("CanteenID", Toatl.get(position).getID());
				intents.putExtra("Nmae", Toatl.get(position).getName());
				startActivity(intents);
			}
		});
	}
	// 商圈面板点击时加载分类数据并展开/收起分类列表

	void setbusinessCirclePannel() {
		businessCirclePannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every click, whether it opens or closes the panel, starts a new panel load.
				new LoadbusinesspanlTask().execute(URL_LOAD_MERCHANTSPANNEL+accesstoken);
				// The checkbox records whether the list is open: unchecked means insert it as
				// child 1 of the panel, checked means remove child 1.
				if (!cph_btn_checbox.isChecked()) {
					// 开始动态初始化商家分类列表panel
					initbusinessCircleView();
					businessCirclePannel.addView(businessCircleView, 1);
				} else {
					businessCirclePannel.removeViewAt(1);
				}
				cph_btn_checbox.setChecked(!cph_btn_checbox.isChecked() ? true: false);
			}
		});
	}
	// 商家分类滚动列表
	void initbusinessCircleView() {
		// Inflated and wired only on the first open; later opens reuse the same view and holder.
		if (businessCircleView == null) {
			businessCircleView = inflater.inflate(R.layout.business_circle, null);
			businessview = new BusinessCirclelistview();
			// The panel task sets its adapter through businessview; it exists by then, because the
			// opening click runs this before the task's onPostExecute can run.
			businessview.HorizontalListView = (HorizontalListView) businessCircleView.findViewById(R.id.HorizontalListView);
			businessview.HorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 @Override  
	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
					Intent intents=new Intent(getApplicationContext(),WaveActivity.class);
					// position indexes merchantsListpanl, the list last given to the panel
					// adapter.
					intents.putExtra("type", merchantsListpanl.get(position).getType());
					intents.putExtra("CanteenID", merchantsListpanl.get(position).getID());
					intents.putExtra("Nmae", merchantsListpanl.get(position).getName());
					startActivity(intents);
		           }
	        });
			businessCircleView.setTag(businessview);
		}
	}
	

	/**
	 * Holder kept as the panel view's tag, giving access to the horizontal list.
	 */
	static class BusinessCirclelistview {
		HorizontalListView HorizontalListView;
	}
	/**
	 * 计算商家时间插值间隔
	 * @param data (String yyyy-MM-dd HH:mm:ss)
	 * @return 距离开始的秒数
	 */
	public static int getTimeInterval(String data){
		// Returns whole seconds from now until the given time, negative if it is past and 0 if
		// parsing fails; e.g. 90 s ahead gives 90000 ms, then 90.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date d1;
	    int seconds = 0;
	    try {
	        Date curDate = new Date();
	        d1 = dateFormat.parse(data);  
	        long diff = d1.getTime() - curDate.getTime();
	        seconds=(int) (diff / 1000 );
	    } catch (ParseException e) {
	    	e.printStackTrace();
	        Log.d("sy---------------------------------", "parse failed: " + data);
	    }
	    return seconds;      
	} 
	/**
	 * 输出时间插值
	 * @param totalSeconds 秒数
	 * @return (String d时h分m秒s)
	 */
	public static String getInterval(int totalSeconds) {
		// Negative input returns null.
		String stringInterval = null;
		if (totalSeconds>=0) {
			// e.g. 90061 → 1 day, 3661 % 86400 / 3600 = 1 hour, 61 / 60 = 1 minute, 1 second.
			long day = totalSeconds / 86400;
			long hour = (totalSeconds % 86400) / (3600);
			long minute = (totalSeconds % 3600) / 60;
			long second = (totalSeconds % 60);
			stringInterval = day+"天"+hour+"小时"+minute+"分"+second+"秒";
		}
		return stringInterval;
	}
	// 加载商家拿取底部数据 json
	public class LoadbusinessTask extends AsyncTask<String, Void, List<Volumediscounts>> {
				
		// 是否为空查询
		private boolean noData = false;
		@Override
        protected void onPreExecute() {
			// Paired with dismiss at the end of onPostExecute.
			dialog.show();
		}
		@Override
		protected List<Volumediscounts> doInBackground(String... params) {
		//加载数据
	    List<Volumediscounts> volumediscounts = new ArrayList<Volumediscounts>();	
		// Blocking POST on the worker thread; the sentinel string VISITERROR marks a failed
		// request.
		String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
		Log.d("CENBAR", jsonStr);
		if (jsonStr.equals("VISITERROR")) {
			volumediscounts = null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// Code 200 fills the list, and 201 returns null with noData set; any other code
				// returns an empty list, and a JSON error returns the entries parsed so far. Both
				// of those count as success and advance pagNo.
				if (jsonObject.getInt("result_code") == 200) {
					JSONArray VolumedArray = jsonObject.getJSONObject("data").getJSONArray("View_LoadVolumedDiscount");
					for (int i = 0; i < VolumedArray.length(); i++) {
						JSONObject VolumedObj = VolumedArray.getJSONObject(i);
						Volumediscounts volumed = new Volumediscounts();
						volumed.setTitle(VolumedObj.getString("Title"));
						volumed.setPicPath(VolumedObj.getString("PicPath"));
						volumed.setBeginTime(VolumedObj.getString("BeginTime"));
						volumed.setEndTime(VolumedObj.getString("EndTime"));
						volumed.setTotal(VolumedObj.getInt("Total"));
						volumed.setType(VolumedObj.getInt("Type"));
						volumed.setCanteenID(VolumedObj.getInt("CanteenID"));
						volumed.setID(VolumedObj.getInt("ID"));
						volumed.setName(VolumedObj.getString("Name"));
						volumediscounts.add(volumed);
					}
				} 
				else if (jsonObject.getInt("result_code") == 201) {
					noData = true;
					volumediscounts = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return volumediscounts;
		}
		@Override
        protected void onPostExecute(List<Volumediscounts> result) {
			if (result != null ) {
				
				merchantsList = result;
				for (Volumediscounts merchants : merchantsList) {
					// Entries whose name contains either keyword are left out of the grid.
					if (merchants.getName().indexOf("商圈")==-1&&merchants.getName().indexOf("食堂")==-1) {
						Toatl.add(merchants);
					}
				}
					// Holds once eight or more entries are shown, and a new countdown thread
					// starts on each page that arrives after that.
					if (Toatl.size() > 7) {
					i=getTimeInterval(Timedifference.datetime(Toatl.get(7).getBeginTime()));
						Log.i("我是时间戳",  Timedifference.datetime(Toatl.get(7).getBeginTime()));
						Log.i("我是时间戳2号", i+"");
						new Thread(new TimeCount()).start();
					}
						// The adapter already wraps Toatl, so it is attached only for the first
						// page, and later pages just notify it.
						if (pagNo == 1) {
							// 设置List icon选项适配器
							gridview.setAdapter(merchantsAdaptor);
						}
						// 提示适配器更新View
						merchantsAdaptor.notifyDataSetChanged();
						pagNo++;
						
					   }				
			 else if (result == null && noData) {
				// Reached on result code 201.
				Toast.makeText(CengProductHuiActivity.this, "没有读取到商家信息!",Toast.LENGTH_LONG).show();
			 } 
			else {
				// Reached when the request returned VISITERROR.
				Toast.makeText(CengProductHuiActivity.this, "数据读取超时，请检查网络!",Toast.LENGTH_LONG).show();
			  }
			dialog.dismiss();
		  }
		}
	// 加载商家拿取分类数据 json

		public class LoadbusinesspanlTask extends AsyncTask<String, Void, List<Volumediscounts>> {				
			// 是否为空查询
			private boolean noData = false;
			@Override
			protected List<Volumediscounts> doInBackground(String... params) {
			//加载数据
		    List<Volumediscounts> volumediscounts = new ArrayList<Volumediscounts>();	
			// No onPreExecute, so panel loads show no progress dialog.
			String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.d("CENBAR", jsonStr);
			if (jsonStr.equals("VISITERROR")) {
				volumediscounts = null;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (jsonObject.getInt("result_code") == 200) {
						JSONArray VolumedArraypanl = jsonObject.getJSONObject("data").getJSONArray("View_LoadVolumedDiscount");
						for (int i = 0; i < VolumedArraypanl.length(); i++) {
							JSONObject VolumedObjpanl = VolumedArraypanl.getJSONObject(i);
							Volumediscounts volumed = new Volumediscounts();
							volumed.setTitle(VolumedObjpanl.getString("Title"));
							volumed.setPicPath(VolumedObjpanl.getString("PicPath"));
							volumed.setBeginTime(VolumedObjpanl.getString("BeginTime"));
							volumed.setEndTime(VolumedObjpanl.getString("EndTime"));
							volumed.setTotal(VolumedObjpanl.getInt("Total"));
							volumed.setType(VolumedObjpanl.getInt("Type"));
							volumed.setCanteenID(VolumedObjpanl.getInt("CanteenID"));
							volumed.setID(VolumedObjpanl.getInt("ID"));
							volumed.setName(VolumedObjpanl.getString("Name"));
							volumediscounts.add(volumed);
						}
					} 
					else if (jsonObject.getInt("result_code") == 201) {
						// Unlike the grid task, a 201 still returns an empty, non-null list.
						noData = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return volumediscounts;
			}
			@Override
	        protected void onPostExecute(List<Volumediscounts> result) {
			// Null only after VISITERROR, and then the panel keeps whatever it showed before.
			if (result != null ) {
						merchantsListpanl = result;
						// 设置图片Panel选项适配器
						businessAdaptor = new BusinessPannelAdaptor(CengProductHuiActivity.this, merchantsListpanl);
						// 图片Panel适配器
						businessview.HorizontalListView.setAdapter(businessAdaptor);
						// 提示适配器更新View
						businessAdaptor.notifyDataSetChanged();

					   }				
			 	}
			}
			//线程每秒递减倒计时秒数
			
    class TimeCount implements Runnable {
    	@Override
		public void run() {
			// Lowers the shared field i once a second on this thread until it reaches zero.
			while (i>0) {
				i--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						}
				});
				try {Thread.sleep(1000);
				} catch (InterruptedException e) {e.printStackTrace();}
			  }
			 mHandler.post(new Runnable() {
				 @Override
				 public void run() {
				  }
			   });
			}
	     }
	}
