/*
 * Lists the canteens of the school whose id arrives in the intent, and narrows them as the user
 * types. The tapped canteen goes back to the caller as the "result" extra with result code 40, or
 * code 41 if no canteen matches. Typing has no effect until the load finishes and the adapter
 * exists.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.CanteenAdaptor;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.TextWatcherSupport;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.Canteen;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCanteenActivity extends BaseActivity {
	/**
	 * The school id and the type parameter are appended to this URL.
	 */
	private static final String URL_LOAD_CANTEEN = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.loadCanteensBySchool&schoolId=";
		
	private static final int SEARCH_TYPE = 0;

	private final String mPageName = "ChooseCanteenActivity";
	private Context mContext;
	
	private ListView canteenLV = null;
	private EditText edtCanteen = null;
	private RelativeLayout rlytEmptyList = null;
	
	// 查询响应框
	private CengBarProgressDialog dialog = null;
	
	private CanteenAdaptor canteenAdaptor = null;
	
	/**
	 * 0 when the caller passes no schoolId extra.
	 */
	private Integer schoolId = null;
	
	private List<Canteen> canteenList = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_canteen);
		canteenLV = (ListView)findViewById(R.id.reg_canteen_listview);
		edtCanteen = (EditText)findViewById(R.id.reg_edt_canteen);
		rlytEmptyList = (RelativeLayout)findViewById(R.id.reg_rlyt_empty);
		
		schoolId = getIntent().getIntExtra("schoolId", 0);
		Log.v("cenbar", "loading canteens by schoolId:" + schoolId);
		
		canteenLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adaptorview, View view, int position, long id) {
				// The id is read from the row's txv_tab text rather than from the position, so the
				// lookup still works after the filter changes which rows are shown.
				TextView tvTab = (TextView)view.findViewById(R.id.txv_tab);
				Integer canteenId = Integer.parseInt(tvTab.getText().toString());
				Log.v("cenbar", "select canteen info:" + position + ",canteen id:" + canteenId);
				Canteen selectedCanteen = null;
				for (Canteen canteen : canteenList) {
					if (canteen.getCanteenId() == canteenId) {
						selectedCanteen = canteen;
						break;
					}
				}
				Log.v("cenbar", "selected canteen:" + selectedCanteen);
				Intent intent = new Intent();				
				if (selectedCanteen != null) {
					intent.putExtra("result", selectedCanteen);
					// 40 carries the chosen Canteen, and 41 is returned with an empty intent.
					setResult(40, intent);
				} else {
					setResult(41, intent);
				}				
				finish();				
			}			
		});
				
		edtCanteen.addTextChangedListener(new TextWatcherSupport() {
			
			@Override
			public void afterTextChanged(Editable s) {		
				// Ignored until LoadCanteensTask has created the adapter.
				if (canteenAdaptor == null) {
					return;
				}
				String filterStr = edtCanteen.getText().toString();
				canteenAdaptor.filter(filterStr);
				// The empty-list placeholder shows whenever the filter matches nothing.
				if (canteenAdaptor.getCount() == 0) {
					rlytEmptyList.setVisibility(View.VISIBLE);
				} else {
					rlytEmptyList.setVisibility(View.GONE);
				}
			}			
		});
		
		dialog = new CengBarProgressDialog(this, "正在读取食堂信息...");
		dialog.setCancelable(false);
		new LoadCanteensTask().execute(URL_LOAD_CANTEEN+schoolId + "&type="+SEARCH_TYPE);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics session follows the screen's
		// visibility.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public class LoadCanteensTask extends AsyncTask<String, Void, List<Canteen>> {

		private boolean noData = false;
		@Override
        protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected List<Canteen> doInBackground(String... params) {
			// Stays null unless the code is 200; 201 also sets noData, and a JSON error after a
			// 200 returns the canteens parsed so far.
			List<Canteen> canteenList = null;
			String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.d("CENBAR", "canteen json:" + jsonStr);
			if (jsonStr.equals("VISITERROR")) {
				canteenList = null;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (jsonObject.getInt("result_code") == 200) {
						canteenList = new ArrayList<Canteen>();
						JSONArray canteenArray = jsonObject.getJSONObject(
								"data").getJSONArray("canteens");
						for (int i = 0; i < canteenArray.length(); i++) {
							JSONObject canteenObj = canteenArray.getJSONObject(i);
							Canteen canteen = new Canteen();
							canteen.setCanteenId(canteenObj.getInt("canteen_id"));
							canteen.setCanteenName(canteenObj.getString("canteen_name"));
							
							canteenList.add(canteen);
						}
					} else if (jsonObject.getInt("result_code") == 201) {
						noData = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return canteenList;
		}

		@Override
        protected void onPostExecute(List<Canteen> result) {
            if (result != null) {
				canteenList = result;
				canteenAdaptor = new CanteenAdaptor(ChooseCanteenActivity.this, canteenList);	
				
				if (!canteenList.isEmpty()) {
					Log.d("sssssiiii", ""+canteenList.get(0).getCanteenId());
				}
				// An empty list leaves the ListView without an adapter and the placeholder as it
				// was.
				if (canteenAdaptor.getCount() > 0) {
					rlytEmptyList.setVisibility(View.GONE);
					canteenLV.setAdapter(canteenAdaptor);
				}
			}else if (result == null && noData) {
				// Reached on result code 201.
				Toast.makeText(ChooseCanteenActivity.this, "没有所在城市的信息!",Toast.LENGTH_LONG).show();
			} else {
				// Reached on VISITERROR, an unknown result code, or a JSON error before the list
				// was created.
				Toast.makeText(ChooseCanteenActivity.this, "读取目前所在城市信息超时，请检查网络!",Toast.LENGTH_LONG).show();
			}
			dialog.dismiss();
		}
	}	
}
