/*
 * Shows a paged list of items fetched from the server, each opening a detail screen with its
 * title, image, text and formatted time. myAsyncTask posts to the list URL with the stored token
 * and pageNum, parses the reply into InformationDataRes objects and sets canLoad from the page
 * size. Its UI step builds a new adapter, putting the items already shown in front when pagNo is
 * above 1. onRefresh resets pagNo to 1, while onLoadMore raises it before the request and does
 * nothing but show a toast once canLoad is false.
 */
package com.valtavio.shaxian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.InformationAdapter;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.XListView;
import com.valtavio.shaxian.entity.InformationDataRes;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends Activity implements
		XListView.IXListViewListener {
	private static final String URL_LOAD_MERCHANTS = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_LoadVolumedDiscount&orderkey=BeginTime&page_size=3&Updown=1&numEqualKeys=Status=&numEqualVaule=1&isdesc=desc&access_token=";
	private Context mContext;
	// 集合
	private ArrayList<InformationDataRes> arr;
	// 适配器
	private InformationAdapter inAdapter;

	private String accessToken;
	private final String mPageName = "InformationActivity";
	// ListView控件
	private XListView information_listview;

	private LinearLayout forge_back_lin;
	private ImageView forget_back_main;
	private CengBarProgressDialog dialog = null;
	private int pagNo = 1;
	private InformationDataRes ifdr;

	private String refreshTime;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resetting here means a load-more after returning to the screen asks for page 2, whatever
		// page had been reached before.
		pagNo = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_main);
		mContext = this;
		accessToken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		forge_back_lin = (LinearLayout) findViewById(R.id.forge_back_lin);
		forge_back_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 进度条
		dialog = new CengBarProgressDialog(InformationActivity.this, "小邦正为您玩命加载...");
		dialog.setCancelable(false);

		// 找id
		information_listview = (XListView) findViewById(R.id.information_listview);

		new myAsyncTask().execute(new String[] { URL_LOAD_MERCHANTS
				+ accessToken + "&pageNum=" + pagNo });

		information_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(InformationActivity.this,
						InformationItem.class);

				// Rows are offset by one against arr, so position 1 reads arr index 0; arr also
				// covers earlier pages, see onPostExecute.
				InformationDataRes ifdrNew = arr.get(position-1);
				
				Bundle b = new Bundle();
				b.putString("title", ifdrNew.getItitle());
				b.putString("image", ifdrNew.getIimage());
				b.putString("text", ifdrNew.getItext());
				b.putString("time", ifdrNew.getItime());
				i.putExtras(b);
				startActivity(i);

			}

		});

		information_listview.setXListViewListener(this);

		// 刷新前、后都有功能的
		information_listview.setPullRefreshEnable(true);
		information_listview.setPullLoadEnable(true);
	}

	@Override
	public void onRefresh() {
		pagNo = 1;
		new myAsyncTask().execute(new String[] { URL_LOAD_MERCHANTS
				+ accessToken + "&pageNum=" + pagNo });
		// Runs right after the task starts, so the pull indicators stop before the reply arrives;
		// the progress dialog covers the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// canLoad reflects only the last reply; a refresh that returns 20 or more items sets it
		// true again.
		if (canLoad) {
			// Raised before the request, unlike the refresh path, so the first load-more asks for
			// page 2.
			pagNo++;
			new myAsyncTask().execute(new String[] { URL_LOAD_MERCHANTS
					+ accessToken + "&pageNum=" + pagNo });
		} else {
			Toast.makeText(this, "没有更多辣~", Toast.LENGTH_LONG).show();
		}
		onLoad();
	}

	/**
	 * 改变时间格式
	 */
	private String mystring(String strtime) {
		// Expects five tokens shaped as month day, year, time, AM/PM. Commas are dropped, spaces
		// become separators, and the parts are reordered as year年month day日, period, time. For
		// example "Mar D, YYYY H:MM:SS PM" becomes "YYYY年3月D日 下午 H:MM", because the final split on
		// ":" keeps hours and minutes and drops seconds. Fewer than five tokens throws
		// ArrayIndexOutOfBoundsException in the background task.
		String sttr = strtime.replaceAll(",", "");
		sttr = sttr.replaceAll(" ", "，");
		String[] strtime2 = sttr.split("，");
		String yue = strtime2[0];
		String[] strarr = (strtime2[2] + "年" + strtime2[0] + strtime2[1] + "日"
				+ " " + strtime2[4] + " " + strtime2[3]).replaceAll("AM", "上午").replaceAll("PM", "下午").replaceAll("Feb", "2月")
				.replaceAll("Mar", "3月").replaceAll("Apr", "4月").replaceAll("May", "5月").replaceAll("Jun", "6月")
				.replaceAll("Jul", "7月").replaceAll("Aug", "8月").replaceAll("Sep", "9月").replaceAll("Nov", "11月")
				.replaceAll("Oct", "10月").replaceAll("Dec", "12月").replaceAll("Jan", "1月").split(":");
		String strfinal = strarr[0] + ":" + strarr[1];
		return strfinal;

	}

	private void onLoad() {

		information_listview.stopRefresh();
		information_listview.stopLoadMore();
		Date date = new Date();
		// Not zero-padded: 9:05:07 shows as "9:5:7".
		refreshTime = date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
		information_listview.setRefreshTime(refreshTime);

	}

	/**
	 * 异步获取数据
	 */
	public class myAsyncTask extends
			AsyncTask<String, Void, ArrayList<InformationDataRes>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		// 该方法运行在后台线程中
		@Override
		protected ArrayList<InformationDataRes> doInBackground(String... params) {

			// 调用sendPostMessage()方法，该方法返回的是json类型的数据
			String json = HttpUtils.sendPostMessage(params[0], "utf-8");
			// 实例化
			arr = new ArrayList<InformationDataRes>();
			// arr is replaced on every call; a non-200 code leaves it empty, and a JSON error
			// leaves it holding the items read so far.
			try {
				// 解析json数据
				JSONObject jsob = new JSONObject(json);

				if (jsob.getInt("result_code") == 200) {
					// 数据
					JSONArray jsobNow = jsob.getJSONObject("data").getJSONArray(
							"View_LoadVolumedDiscount");

					// A page with fewer than 20 items is taken as the last one and blocks further
					// load-more calls.
					if (jsobNow.length() < 20) {
						canLoad = false;
					} else {
						canLoad = true;
					}

					for (int i = 0; i < jsobNow.length(); i++) {
						JSONObject jsonnew = jsobNow.getJSONObject(i);
						ifdr = new InformationDataRes();
						ifdr.setItitle(jsonnew.getString("Name"));
						ifdr.setIimage(jsonnew.getString("PicPath"));
						ifdr.setItext(jsonnew.getString("Description"));
						ifdr.setItime(mystring(jsonnew.getString("AddTime")));
						arr.add(ifdr);
						System.out.println(ifdr.getItitle());

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return arr;
		}

		@Override
		protected void onPostExecute(ArrayList<InformationDataRes> result) {
			super.onPostExecute(result);

			// 加载更多时保留已显示的条目
			if (pagNo > 1) {
				// result is the same list object as arr, so putting the previous adapter's items
				// in front also makes arr hold every shown row, which the click handler relies on.
				result.addAll(0, inAdapter.getArr());
			}
			inAdapter = new InformationAdapter(InformationActivity.this, result);
			information_listview.setAdapter(inAdapter);
			dialog.dismiss();
		}
	}

	/**
	 * Starts true so the first load-more is allowed before any reply has been checked.
	 */
	private boolean canLoad = true;

	@Override
	public void onResume() {
		super.onResume();
		// Reports this page by name and the session to the analytics library; paired with the
		// calls in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

}
